/*
 * Reads and writes JSON data on a MIFARE Ultralight-type tag using raw commands over transceive:
 * fast read, page write, password authentication and a two-step sector select. Pages 4 and 5 hold
 * the device and network JSON lengths as four ASCII digits and page 6 holds the read-only marker.
 * From page 7 the device JSON is followed by the network JSON, each padded to whole pages, and
 * data that does not fit up to page 206 continues in sector 1 from page 0. read parses all of this
 * and saves the network JSON in MmkvStore under the device SN, while write checks the password,
 * the marker and the SN, writes the network JSON and its length, verifies it with read, and then
 * sets the marker. Read progress is counted in the static bytesProcessed field.
 */
package com.jaltalin.linkus.libs.e.nfc;

import android.content.Context;
import android.nfc.NfcAdapter;
import android.nfc.tech.MifareUltralight;

import com.alibaba.fastjson.JSON;
import com.jaltalin.linkus.libs.util.MmkvStore;
import com.jaltalin.linkus.libs.e.logging.Logger;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Objects;

public class MifareTagUtil {
    //PWD_AUTH 密码
    private static byte[] password = new byte[]{0x00, 0x00, 0x00, 0x00};
    /**
     * Only the first two bytes of the PWD_AUTH reply are compared with this array.
     */
    private static byte[] packAck = new byte[]{0x6F, 0x6B, 0x00, 0x00};
    /**
     * Written to page 6 by setReadOnly; isReadOnly treats any page 6 content other than "0000" as
     * read-only.
     */
    private static byte[] readOnlyValue = new byte[]{0x31, 0x30, 0x30, 0x30};

    //数据默认从第 7 页开始
    private static int dataStartPage = 7;
    private static int sector0LastPage = 0xCE;  //206
    /**
     * Shared by all normalRead calls within one read, so progress runs across both the device and
     * the network JSON. read sets it to 0 at the start and on failure, and it only grows when a
     * listener and a positive total are passed.
     */
    private static int bytesProcessed = 0;      //已读取的字节数

    //快速读取
    public static byte[] fastRead(MifareUltralight mifare, int pageOffset, int endPage) {
        // Returns the raw reply, 4 bytes per page from pageOffset to endPage inclusive, or null if
        // transceive throws IOException; the page numbers are cut to one byte each.
        byte[] fast = new byte[3];
        //0x3A是快速读取命令，后面跟着读取的起始Page索引和结束Page索引
        fast[0] = 0x3A;
        fast[1] = (byte) pageOffset;
        fast[2] = (byte) endPage;

        byte[] temp = null;
        try {
            temp = mifare.transceive(fast);
        } catch (IOException e) {
            Logger.error("fastReadByte:" + e.toString());
        }

        return temp;
    }

    //校验密码
    public static boolean pwdAuth(MifareUltralight mifare) {
        // The command is opcode 0x1B followed by the four password bytes; an IOException only
        // gives false.
        boolean result = false;
        byte[] data = new byte[5];

        data[0] = 0x1B;

        System.arraycopy(password, 0, data, 1, password.length);

        try {
            byte[] temp = mifare.transceive(data);

            if (temp[0] == packAck[0] && temp[1] == packAck[1]) {
                result = true;
            }
        } catch (IOException e) {
            Logger.error("pwdAuth:%s", e.toString());
        }

        Logger.debug("pwdAuth result=%b", result);
        return result;
    }

    //设置只读
    public static boolean setReadOnly(MifareUltralight mifare) {
        Logger.debug("setReadOnly");
        boolean result = false;

        //往第 6 页写入0x31303030，即为"1000"
        try {
            // 2 + 4 is page 6, the page isReadOnly checks; an IOException from writePage becomes
            // false.
            result = writePage(mifare, readOnlyValue, 2 + 4);
        } catch (IOException e) {
            Logger.error("setReadOnly:" + e.toString());
        }

        return result;
    }

    //循环读取
    private static byte[] normalRead(MifareUltralight mifare,
                                     int startPage,
                                     int endPage,
                                     int byteLen,
                                     int totalLen,
                                     ProgressListener l) {
        byte[] result = new byte[byteLen];
        byte[] temp;

        Logger.debug("normalReadByte startPage=" + startPage + " endPage=" + endPage + " len=" + byteLen);

        // Example: startPage 7, endPage 17 and byteLen 42 give 11 pages, so loopNum is 3 and the
        // reads cover pages 7-10, 11-14 and 15-17.
        int pageNum = endPage - startPage + 1; //计算页数

        //每次读取4页，如果需要读取的页数不是4的整数倍，尾页需多读一次
        int blockNum = pageNum % 4;
        int loopNum = pageNum / 4;

        if (blockNum != 0) {
            //尾页不足4页时多读一次
            loopNum += 1;
        }

        for (int i = 0; i < loopNum; i++) {
            //计算每次读取的起始页和结束页
            int pageOffset = 4 * i + startPage; //页偏移位置
            int endPageValue = 4 * (i + 1) + startPage - 1;

            if (endPageValue >= endPage) {
                endPageValue = endPage;
            }

            Logger.debug("normalReadByte readStartPage=" + pageOffset + " readEndPage=" + endPageValue);

            temp = fastRead(mifare, pageOffset, endPageValue);
            Logger.debug("normalReadByte pageOffset=" + pageOffset + " content:" + new String(temp));

            int copyLen;
            if (i == loopNum - 1) { //最后一次，需要获取剩余字节长度
                //如果读取长度不是 16 的倍数的处理
                int extraByteNum = byteLen % 16;
                // In that example the first two rounds copy 16 bytes each and the last copies 42 %
                // 16 = 10, for a total of 42. A byteLen that is a multiple of 16 copies a full 16
                // in the last round.
                copyLen = extraByteNum == 0 ? 16 : extraByteNum;
            } else {
                copyLen = 16;
            }

            // Each page is 4 bytes, so the destination offset is the page distance from startPage
            // times 4, giving 0, 16 and 32 in the example.
            int destPos = (pageOffset - startPage) * 4;
            Logger.debug("normalReadByte copyLen=" + copyLen + " destPos=" + destPos);

            //读取到的数据存至result
            System.arraycopy(temp, 0, result, destPos, copyLen);

            //如果传入了进度回调接口，进行进度回调
            if (l != null && totalLen > 0) {
                //bytesProcessed在read方法中重置
                bytesProcessed += copyLen;
                // A percentage of totalLen, which read sets to the sum of both JSON lengths; for
                // example 16 of 64 bytes reports 25.
                int progress = bytesProcessed * 100 / totalLen;
                l.onProgress(progress);
            }

            Logger.debug("normalReadByte pageOffset=" + pageOffset + " content2:" + new String(result));
        }
        return result;
    }

    // 判断设备是否支持 NFC
    public static boolean isNfcSupported(Context context) {
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context);
        return nfcAdapter != null;
    }

    // 判断 NFC 是否开启
    public static boolean isNfcEnabled(Context context) {
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context);
        // A device without any adapter is reported as enabled; only isNfcSupported tells that case
        // apart.
        return nfcAdapter == null || nfcAdapter.isEnabled();
    }

    //读取数据
    private static String readString(MifareUltralight mifare,
                                     int byteLen,
                                     int startPage,
                                     int totalLen,
                                     ProgressListener listener) throws IOException {
        // 由于每页 4 byte ，计算需要读取的页数
        int page = (byteLen % 4 == 0) ? byteLen / 4 : byteLen / 4 + 1;

        byte[] resultTemp = new byte[byteLen];
        byte[] tempData;

        // Sector 0 holds pages startPage through 206, which is 207 - startPage pages. Example:
        // byteLen 900 at startPage 7 needs 225 pages against 200 available. 800 bytes come from
        // sector 0, then page becomes 225 - 200 - 1 = 24, so sector 1 pages 0-24 supply the
        // remaining 100 bytes.
        if (page > sector0LastPage + 1 - startPage) {
            // This buffer only fixes the length; normalRead returns a new array of that size,
            // which replaces it.
            tempData = new byte[(sector0LastPage - startPage + 1) * 4];

            //当前激活的扇区为扇区0
            tempData = normalRead(mifare, startPage, sector0LastPage, tempData.length, totalLen, listener);

            System.arraycopy(tempData, 0, resultTemp , 0, tempData.length);

            Logger.debug("read tempData0 data=======" + new String(resultTemp));

            //2.切换到下一扇区读取数据
            page = page - (sector0LastPage - startPage + 1) - 1;
            
            // page now holds the last page index to read in sector 1 (remaining pages minus one).
            // If the switch fails, an IOException is thrown.
            if (sectorSelect(mifare, 1)) {
                //当前激活的扇区为扇区1，从第 0 页开始读取剩下的数据
                byte[] result1 = normalRead(mifare, 0, page, byteLen - tempData.length, totalLen, listener);

                int destPos = tempData.length;
                // Sector 1 data is placed directly after the sector 0 bytes.
                System.arraycopy(result1, 0, resultTemp, destPos, result1.length);
                Logger.debug("read tempData1 data=======" + new String(resultTemp));

                // Sector 0 is made active again, as write() does, so the length and read-only
                // pages read or written next are those of sector 0.
                sectorSelect(mifare, 0);
            } else {
                throw new IOException("sectorSelect 1 failed");
            }

        } else { //总的数据在扇区0就可以读取
            // The end page is inclusive, so exactly page pages are read.
            byte[] result = normalRead(mifare, startPage, startPage + page - 1, byteLen, totalLen, listener);
            System.arraycopy(result, 0, resultTemp, 0, result.length);
            Logger.debug("read tempData0 data=======" + new String(resultTemp));
        }

        // Only byteLen bytes are ever copied, so the zero padding added by write is not part of
        // the decoded UTF-8 string.
        return new String(resultTemp, Charset.forName("UTF-8"));
    }

    //读取 NFC 标签数据
    public static ChannelState read(MifareUltralight mifare, ProgressListener listener) {
        // ChannelState fields hold the results: position is the device length, index the network
        // length, title the device JSON, description the SN, summary the network JSON, selected
        // the read-only marker and enabled the overall success.
        ChannelState state = new ChannelState();

        try {
            // read does not call connect, so the tag must already be connected; write calls it
            // while its own connection is still open.
            Logger.info("read start");

            //读取到设备 json 数据长度
            byte[] length = fastRead(mifare, 4, 4);
            // parseLength turns the four ASCII digits of page 4 into the device JSON length in
            // bytes.
            int deviceLen = parseLength(length);
            state.setPosition(deviceLen);
            Logger.debug("read deviceLen==" + deviceLen);

            //读取到网络 json 数据长度
            length = fastRead(mifare, 5, 5);
            int networkLen = parseLength(length);
            state.setIndex(networkLen);
            Logger.debug("read networkLen==" + networkLen);

            //读卡进度
            bytesProcessed = 0;
            int totalLen = deviceLen + networkLen;

            //数据开始页只与设备 json 数据长度有关
            int startPage = dataStartPage; //第 7 页
            String deviceInfo = readString(mifare, deviceLen, startPage, totalLen, listener);
            state.setTitle(deviceInfo);

            //获取设备 sn
            String deviceSn = parseJsonValue(deviceInfo);
            state.setDescription(deviceSn);

            //起始页与网络 json 页无关
            startPage = (deviceLen % 4 == 0) ? deviceLen / 4 : deviceLen / 4 + 1; //算出起始页
            // The network JSON starts on the page after the padded device JSON: a deviceLen of 42
            // fills 11 pages, 7-17, so it starts at page 18.
            startPage += dataStartPage;

            //读取配置信息
            String networkInfo = readString(mifare, networkLen, startPage, totalLen, listener);
            state.setSummary(networkInfo);

            //判断地址只读标识位
            boolean isReadOnly = isReadOnly(mifare);
            if (isReadOnly) {
                state.setSelected(true);
            } else {
                state.setSelected(false);

                //本地未保存该设备 sn 时，保存配置信息
                if (!MmkvStore.contains(deviceSn)) {
                    // Only an absent SN key is filled in, so an already saved configuration is
                    // kept; write removes the entry after a successful write.
                    MmkvStore.putString(deviceSn, networkInfo);
                }
            }

            state.setEnabled(true);
        } catch (Exception e) {
            // Any exception, including a JSON parse error or a failed fast read, gives enabled
            // false and resets the progress counter.
            Logger.error("read:%s", e.toString());
            state.setEnabled(false);
            bytesProcessed = 0;
        }

        return state;
    }

    /**
     * 写入 NFC 标签数据
     *
     * @param mifare   m1 对象
     * @param str      配置信息字符串
     * @param sn       设备 sn
     * @param listener 进度回调
     * @return 0=成功，-1=两次 SN 不一致，-2=密码校验失败，-3=地址已只读, -4=写入异常
     */
    public static int write(MifareUltralight mifare, String str, String sn, ProgressListener listener) {
        // Stays -4 unless an earlier return or the full success path sets another value.
        int result = -4;

        try {
            byte[] writeData = str.getBytes(Charset.forName("UTF-8")); //要写入的数据
            int len = writeData.length;
            int page;
            // Example: 42 bytes need 11 pages, so the data is padded to 44 bytes with two zero
            // bytes, while len stays 42 and is what gets written as the length.
            if (len % 4 == 0) {
                //每页 4 字节
                page = len / 4;
            } else {
                //有剩余的字节不能被 4 整除，所以要多者加1页
                page = len / 4 + 1;

                //计算补齐后的长度
                int paddedLength = page * 4;
                byte[] paddedData = new byte[paddedLength];

                //将原来的数据复制到新的 paddedData 数组中
                System.arraycopy(writeData, 0, paddedData, 0, len);

                //使用零填充数组的剩余空间
                Arrays.fill(paddedData, len, paddedLength, (byte) 0);

                //现在 paddedData 包含了被补齐到 4 字节新数组
                writeData = paddedData;
            }

            // The payload is prepared before connecting; the finally block closes the tag on every
            // path, including the early returns below.
            mifare.connect();

            if (mifare.isConnected()) {
                Logger.info("write start len:" + len);

                //密码校验
                boolean isPwdAuthSuccess = pwdAuth(mifare);

                //校验 密码失败
                if (!isPwdAuthSuccess) {
                    return -2;
                }

                //校验 只读
                if (isReadOnly(mifare)) {
                    return -3;
                }

                //先读设备SN,判断卡是否换了
                byte[] devLen = fastRead(mifare, 4, 4);
                int deviceLen = parseLength(devLen);
                // Reads the current device JSON without progress reporting, so bytesProcessed is
                // untouched. Key "2" holds the SN compared with sn, and a missing key throws,
                // which gives -4.
                String existData = readString(mifare, deviceLen, dataStartPage, 0, null);
                org.json.JSONObject jsonObject = new org.json.JSONObject(existData);
                String sn2 = jsonObject.getString("2");

                boolean isSameSn = Objects.equals(sn, sn2);

                //sn相同才能继续写数据
                if (!isSameSn) {
                    return -1;
                }

                // The same start page formula as in read, so the network JSON is written where
                // read will look for it.
                int startPage = (deviceLen % 4 == 0) ? deviceLen / 4 : deviceLen / 4 + 1;
                startPage += dataStartPage;

                Logger.debug("isSameSn:" + isSameSn + "  startPage:" + startPage);

                //分包写入数据，每次写一页,一行数据刚好 4 字节(一页)
                int sector0Pages = sector0LastPage + 1 - startPage; //扇区0可写的page

                //提现一个boolean变量写入结果，每次写页都根据结果更新
                boolean writeResult = (isPwdAuthSuccess && isSameSn);

                // Example: startPage 18 leaves 206 + 1 - 18 = 189 pages in sector 0. At i = 189
                // sector 1 is selected and written from page 0, and i = 190 goes to page 1.
                for (int i = 0; i < page; i++) {
                    int pageIndex;
                    byte[] toWrite = Arrays.copyOfRange(writeData, i * 4, 4 * (i + 1)); //每次写入 4 字节

                    if (i == sector0Pages) {
                        //切换到下一扇区写入数据(扇区0写不下才发生)
                        if (!sectorSelect(mifare, 1)) {
                            Logger.info("切换扇区1失败！！！");
                            return -4;
                        }
                    }

                    if (i < sector0Pages) {
                        //第一个扇区写数据(从 startPage 开始)
                        pageIndex = startPage + i;
                    } else {
                        //下一扇区写数据(从第 0 页开始)
                        pageIndex = i - sector0Pages;
                    }

                    //检查上一包数据是否成功写入
                    if (writeResult) {
                        Logger.debug("write pageOffset=" + pageIndex + " content:" + new String(toWrite));
                        // After a failed page the remaining pages are skipped, though the loop
                        // keeps running. The last progress call reports (page - 1) * 100 / page,
                        // for example 90 for 11 pages.
                        writeResult = writePage(mifare, toWrite, pageIndex);

                        if (listener != null) {
                            listener.onProgress((int) ((i * 100) / (page)));
                        }
                    }
                }

                //所有数据写成功，设置长度，设置只读标记
                if (writeResult) {
                    //扇区0写不下的话，需要恢复激活扇区为扇区0
                    if (len <= sector0Pages * 4 || sectorSelect(mifare, 0)) { //扇区0写的下
                        // Four ASCII digits go to page 5, the network length field that read
                        // parses. This runs only after sector 0 is active again, when the data
                        // spilled into sector 1.
                        byte[] lenBytes = toLengthBytes(len);
                        Logger.debug("len=%d", len);

                        //将数据长度写至第 {dataStartPage - 2} 页
                        writeResult = writePage(mifare, lenBytes, dataStartPage - 2);

                        if (writeResult) {
                            //先读取判断是否成功,成功才设置只读
                            ChannelState testNfcState = read(mifare, null);
                            //比较两个字符串是否相同
                            if (testNfcState != null && testNfcState.isEnabled()) {
                                Logger.debug("networkInfo:%s   str:%s", testNfcState.getSummary(), str);
                                // The read-back network JSON must equal the original string
                                // exactly. read also saves networkInfo under the SN in MmkvStore
                                // here, because the marker is not set yet.
                                writeResult = Objects.equals(testNfcState.getSummary(), str);
                            } else {
                                writeResult = false;
                            }
                            //设置只读标记
                            boolean setReadOnlyResult = writeResult ? setReadOnly(mifare) : false;

                            if (setReadOnlyResult) {
                                Logger.info("写入数据成功!!!");
                                // Result 0 needs every page write, the length write, a matching
                                // read-back and the marker write; the removal that follows clears
                                // the entry the verifying read may have just saved.
                                result = 0;

                                //成功后移除本地保存的数据
                                MmkvStore.remove(sn);
                            }
                        }
                    } else {
                        //写失败了
                        Logger.info("切换扇区0失败！！！");
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("write:%s", e.toString());
        } finally {
            try {
                mifare.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    //分页写入
    private static boolean writePage(MifareUltralight mifare, byte[] temp, int pageValue) throws IOException {
        //将0xA2与传进来的Page偏移值一个字节合并，再加上传进来的data要写进去的data数组整合成一个字节数组
        byte[] write = new byte[2 + temp.length];

        //0xA2 为写页命令，每次写入一页数据
        write[0] = (byte) 0xA2;
        // Callers pass one 4-byte page, and the page address is cut to one byte. Only the first
        // reply byte is checked.
        write[1] = (byte) pageValue;
        System.arraycopy(temp, 0, write, 2, temp.length);

        //写入成功返回0x0A
        byte[] writeResult = mifare.transceive(write);

        boolean flag = (writeResult[0] == 10);

        return flag;
    }

    // 扇区激活函数
    public static boolean sectorSelect(MifareUltralight mifare, int sectorAddr) throws IOException {
        Logger.debug("sectorSelect");
        boolean flag = false;

        //扇区激活命令第二包，长度为 4byte:第一个字节为扇区地址, 剩余3byte固定为0x00
        byte[] temp = new byte[4];
        // Only the sector number goes in the first byte of the second packet; sector 0 or 1 is
        // used here.
        temp[0] = (byte) sectorAddr;
        temp[1] = (byte) 0x00;
        temp[2] = (byte) 0x00;
        temp[3] = (byte) 0x00;

        //命令 0xC2 0xFF 进入扇区选择状态
        byte[] enterSector = new byte[]{(byte) 0xC2, (byte) 0xFF};

        byte[] writeResult = mifare.transceive(enterSector);

        // The second packet is sent only when the first reply starts with 10. Any exception from
        // the second packet still counts as success, while an IOException from the first packet
        // reaches the caller.
        if (writeResult[0] == 10) { //进入指定扇区成功!
            Logger.debug("sectorSelect2");

            try {
                // 扇区激活
                mifare.transceive(temp);
                flag = true;
            } catch (Exception e) {
                //此时表示扇区激活成功，但是函数返回错误代码：Tag Lost error
                Logger.error("sectorSelect success:%s", e.toString());
                flag = true;
            }
        }

        return flag;
    }

    //判断地址只读标志位
    public static boolean isReadOnly(MifareUltralight mifare) {
        byte[] data = fastRead(mifare, 6, 6);

        // The single-page fast read gives 4 bytes, which must be exactly the ASCII text "0000" to
        // count as writable; "1000" from setReadOnly or any other content means read-only.
        boolean result = !Objects.equals("0000", new String(data, Charset.forName("UTF-8")));
        Logger.debug("isReadOnly=%b", result);
        return result;
    }

    //长度 128 当成 "0128" 转字节数组
    private static byte[] toLengthBytes(int len) {
        StringBuilder sb = new StringBuilder();

        // Pads to four digits: 5 gives "0005", 42 gives "0042" and 128 gives "0128". Values of
        // 1000 or more are used without padding.
        if (len < 10) {
            sb.append("000");
        } else if (len < 100) {
            sb.append("00");
        } else if (len < 1000) {
            sb.append("0");
        }

        String lenStr = sb.append(len).toString();

        return lenStr.getBytes(Charset.forName("UTF-8"));
    }

    //将字节数组对应的长度字符串转换成数字
    private static int parseLength(byte[] data) {
        String str = new String(data, Charset.forName("UTF-8"));

        int length;

        // Leading zeros are cut before Integer.valueOf, and "0000" leaves "0", giving 0. Non-digit
        // content throws NumberFormatException, which read and write catch.
        if (str.startsWith("000")) { //0005
            length = Integer.valueOf(str.substring(3));
        } else if (str.startsWith("00")) { //0012
            length = Integer.valueOf(str.substring(2));
        } else if (str.startsWith("0")) { //0128
            length = Integer.valueOf(str.substring(1));
        } else {
            //长度在千以上的直接按照实际数字计算
            length = Integer.valueOf(str);
        }

        return length;
    }

    //解析json中的指定键值对的value值
    private static String parseJsonValue(String json)  {
        // 使用 fastjson 解析 json 数据
        com.alibaba.fastjson.JSONObject obj2 = JSON.parseObject(json);

        // 检查 "key" 是否存在
        if (obj2.containsKey("2")) {
            // 获取 "key" 对应的 "value"
            return obj2.getString("2");
        } else {
            // With no key "2", read uses "-1" as the SN and thus as the MmkvStore key.
            return "-1";
        }
    }

    //用于传递回调进度
    public interface ProgressListener {
        /**
         * From read, the value is the share of bytes read out of both JSON lengths; from write, it
         * is the share of pages already written.
         */
        void onProgress(int progress);
    }
}
