package com.aliyun.struct;

import com.aliyun.struct.common.AliyunClip;
import com.aliyun.struct.common.AliyunDisplayMode;

import java.io.IOException;
import java.util.List;

/**
 * 剪辑构建接口
 */

public interface AliyunIClipConstructor {

    /**
     * 添加Clip（多段视频和图片调用接口顺序决定其添加顺序）
     *
     * @param clip 待添加的片段
     * @return 返回该片段在List中的index
     *
     */
    int addMediaClip(AliyunClip clip);

    /**
     *
     * 在指定位置插入一段媒体
     */
    int addMediaClip(int position,AliyunClip clip);

    /**
     *
     * 更新指定index位置的视频片段
     */
    int updateMediaClip(int index,AliyunClip aliyunClip);

    /**
     * 删除最后一个Clip
     *
     * @return int 操作码
     */
    int deleteMediaClip();

    /**
     * 根据下标删除Clip
     *
     * @param index 删除的Clip下标
     * @return int 操作码
     */
    int deleteMediaClip(int index);

    AliyunClip getMediaPart(int index);

    /**
     * 获取当前Clip总数量
     */
    int getMediaPartCount();

    /**
     * 获取所有Clips
     */
    List<AliyunClip> getAllClips();

    /**
     * 替换Clips
     *
     * @throws NullPointerException 参数不能为null
     */
    void updateAllClips(List<AliyunClip> clips);

    /**
     * 倒换俩俩Clip
     */
    void swap(int left, int right);

    /**
     * 导入一段/部分 视频
     *
     * @param path     视频文件路径
     * @param inDuration 转场动画 in持续时长(ms)
     * @param outDuration        转场动画 out持续时长(ms)
     * @return int 操作码
     * @throws IOException 文件读取异常
     */
    int addVideo(String path, long inDuration, long outDuration, long overlapDuration, AliyunDisplayMode mode) throws IOException;

    /**
     * 导入一段/部分 视频
     *
     * @param path     视频文件路径
     * @param startTime 视频剪切起始时间(ms)
     * @param endTime   视频剪切结束时间(ms)
     * @param inDuration 转场动画 in持续时长(ms)
     * @param outDuration        转场动画 out持续时长(ms)
     * @return int 操作码
     * @throws IOException 文件读取异常
     */
    int addVideo(String path, long startTime, long endTime, long inDuration, long outDuration, long overlapDuration, AliyunDisplayMode mode) throws IOException;

    /**
     * 导入一张图片
     *
     * @param imagePath 图片文件的绝对路径
     * @param inDuration 转场动画 in持续时长(ms)
     * @param outDuration       转场动画 out持续时长(ms)
     * @param duration  图片显示持续时长(ms)
     * @return int 操作码
     */
    int addImage(String imagePath, long inDuration, long outDuration, long overlapDuration, long duration, AliyunDisplayMode mode);

    /**
     * 删除指定媒体文件（图片or视频)
     * @param index 删除的媒体下标
     */
    void removeMedia(int index);


    /**
     *<p>
     * 删除指定视频文件(本接口即将被废弃)
     *</p>
     * @param videoPath 视频文件的绝对路径
     * @throws IllegalAccessException 该方法已废弃，调用时会抛出此异常
     * @deprecated This function is deprecated. Using {@link #removeMedia}
     */
    void removeVideo(String videoPath) throws IllegalAccessException;
}
