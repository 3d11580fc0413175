/*
 * KeyConverter that returns the raw key unchanged, so null in gives null out.
 */
package com.jaltalin.linkus.utils.multimediacache.q;

/**
 * 恒等转换器。
 *
 * <p>对传入KEY不做任何处理，直接返回。</p>
 */
public class IdentityKeyConverter implements KeyConverter {
    @Override
    public String convert(String rawKey) {
        return rawKey;
    }
}
