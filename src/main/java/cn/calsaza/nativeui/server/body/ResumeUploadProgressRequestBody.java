/*
 * Streams a local file as an OkHttp request body starting at a given byte offset, so an
 * interrupted upload can resume. writeTo opens the file read-only, seeks to the breakpoint, copies
 * it to the sink in 2048-byte chunks, and reports cumulative bytes against the full file length
 * after each chunk. Exceptions thrown inside the copy loop are logged rather than rethrown, and
 * the file pointer reached is stored in mAlreadyLength when the file is closed.
 */
package cn.calsaza.nativeui.server.body;

import cn.calsaza.function.util.Logger;

import java.io.IOException;
import java.io.RandomAccessFile;

import javax.annotation.Nullable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class ResumeUploadProgressRequestBody extends RequestBody {
    private final String TAG = ResumeUploadProgressRequestBody.class.getSimpleName();

    /**
     * The fixed offset from construction, kept apart from mAlreadyLength so that each writeTo
     * restarts from the same point instead of from wherever a previous write stopped.
     */
    private final long mBreakPoint;
    private long mAlreadyLength;
    /**
     * Zero means not yet measured; the first writeTo caches the whole file length, not the
     * remaining bytes, so progress includes the breakpoint: with a breakpoint of 1000 and a
     * 5000-byte file, the first full chunk reports 3048 of 5000.
     */
    private long mTotalLength = 0;
    private String mFilePath;
    private OnProgressListener listener;

    /**
     * 构造函数，赋值
     * @param alreadyLength 已传输的长度，即断点
     * @param filePath 上传的文件路径
     * @param listener 进度回调
     */
    public ResumeUploadProgressRequestBody(long alreadyLength, String filePath,
                                           OnProgressListener listener) {
        super();
        mBreakPoint = alreadyLength;
        mAlreadyLength = alreadyLength;
        mFilePath = filePath;
        this.listener = listener;
    }

    /**
     * 返回 multipart/form-data 类型
     *
     * @return MediaType
     */
    @Nullable
    @Override
    public MediaType contentType() {
        return MediaType.parse("multipart/form-data");
    }

    /**
     * 从断点处写入文件内容并回调进度
     */
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        RandomAccessFile randomAccessFile = new RandomAccessFile(mFilePath, "r");
        mAlreadyLength = mBreakPoint; // 每次写入（含重试）都从构造时的断点开始
        if(mTotalLength == 0) {
            mTotalLength = randomAccessFile.length();
        }
        // With a zero breakpoint the file is read from its start without seeking.
        if(mAlreadyLength != 0) {
            //从断点处继续读取
            randomAccessFile.seek(mAlreadyLength);
        }

        byte[] buff = new byte[2048];
        int len = 0;
        try {
            //发出中断后，会跳到finally中，完成两个操作：写入文件指针和关闭流
            while((len = randomAccessFile.read(buff)) != -1) {
                // 写入流
                sink.write(buff, 0, len);
                // Progress counts on from the breakpoint, so done is true only once the file's
                // last byte has been written to the sink.
                mAlreadyLength += len;
                if(listener != null) {
                    // 当前已传输长度与总长度一致说明已全部传输
                    listener.onProgress(mAlreadyLength, mTotalLength, mAlreadyLength == mTotalLength);
                }
            }
        } catch (Exception e) {
            //错误日志
            Logger.i(TAG + ", 上传中断, errMsg=" + e.getMessage());
        } finally {
            //记录断点
            mAlreadyLength = randomAccessFile.getFilePointer();
            //关闭流
            randomAccessFile.close();
            Logger.i(TAG + ", 上传流关闭");
        }
    }
}
