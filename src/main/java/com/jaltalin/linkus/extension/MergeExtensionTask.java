/*
 * Wraps one call of ExtensionManager.mergeExtensionModelTask as a Callable so it can be submitted
 * to a thread pool. The constructor captures the arguments, and call() forwards them unchanged and
 * returns whatever that method returns.
 */
package com.jaltalin.linkus.extension;

import com.jaltalin.linkus.model.ExtensionModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Merges one extension from the server into the local list, as a task of the pool
 * ExtensionManager uses for large batches.
 */
public class MergeExtensionTask implements Callable<Void> {

    private final ExtensionManager manager;
    private final ArrayList<ExtensionModel> cloneList;
    private final List<ExtensionModel> newExtensions;
    private final Map<String, Integer> extensionListMap;
    private final ExtensionModel apiExtension;

    /**
     * Only references are stored, so cloneList, newExtensions and extensionListMap are the
     * caller's own collections. Tasks built over the same ones all touch the same objects.
     */
    public MergeExtensionTask(ExtensionManager manager, ArrayList<ExtensionModel> cloneList, List<ExtensionModel> newExtensions,
                              Map<String, Integer> extensionListMap, ExtensionModel apiExtension) {
        this.manager = manager;
        this.cloneList = cloneList;
        this.newExtensions = newExtensions;
        this.extensionListMap = extensionListMap;
        this.apiExtension = apiExtension;
    }

    @Override
    public Void call() throws Exception {
        return manager.mergeExtensionModelTask(cloneList, newExtensions, extensionListMap, apiExtension);
    }
}
