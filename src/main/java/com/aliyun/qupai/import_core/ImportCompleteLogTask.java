/*
 * Runnable that looks up the logger registered under VideoImporter's class name. If one exists, it
 * pushes a debug log with null content and code 9003 under the import tag, then calls
 * updateRequestID on that logger.
 */
package com.aliyun.qupai.import_core;

import com.aliyun.log.core.AliyunLogger;
import com.aliyun.log.core.AliyunLoggerManager;

class ImportCompleteLogTask implements Runnable {
    final VideoImporter importer;

    ImportCompleteLogTask(VideoImporter importer) {
        this.importer = importer;
    }

    @Override
    public void run() {
        AliyunLogger logger = AliyunLoggerManager.getLogger(VideoImporter.class.getName());
        if (logger != null) {
            logger.pushLog(null, "debug", "svideo_standard", "import",9003);
            logger.updateRequestID();
        }
    }
}
