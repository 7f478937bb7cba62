/*
 * Integer codes for resource kinds, grouped by range: above 0 and below 100 images, 100 to 199
 * audio, 200 to 299 video, and -1 for anything else. getContentTypeByResType finds which range a
 * code falls in and returns the matching MIME type string.
 */
package com.solradex.gameplus.core.data;

/**
 * Talk:文件资源类型常量 有些废弃和没有整理
 * 
 */
public class ResourceType {

	/** 其他资源 */
	public static final int OTHER_RESOURCE = -1;

	/**
	 * The MY_* codes 1 to 4 fall in the image range, so they map to image/jpeg like the other
	 * codes below 100.
	 */
	public static final int MY_ICON_OWN = 1;
	
	public static final int MY_ICON_BABY = 2;
	
	public static final int MY_ICON_COUPLE = 3;
	
	public static final int MY_BG = 4;
	
	/*
	 * 0-99PET图像或背景
	 */
	/** 元气自己图像 */
	public static final int ICON_OWN = 11;

	/** 元气宝宝图像 */
	public static final int ICON_BABY = 12;

	/** 元气情侣照 */
	public static final int ICON_COUPLE = 13;

	/** 啪嗒留言背景 */
	public static final int BG = 14;
	
	/** 成员图像 */
	public static final int ICON_MEMBER = 15;

	/*
	 * 100-200PET音频文件
	 */

	/** 成员语音消息 */
	public static final int AUDIO_IN_MESSAGE = 100;

	/** 群组语音消息 */
	public static final int AUDIO_IN_GROUP_MESSAGE = 101;

	/** 留言语音消息 */
	public static final int AUDIO_IN_MEMO = 102;

	/** 最近动态-我 */
	public static final int AUDIO_RECENT_ME = 103;

	/** 最近动态 -某人 */
	public static final int AUDIO_RECENT_USER = 104;
	
	/** 语音消息：宠物动作 */
	public static final int AUDIO_ACT_IN_PET_MESSAGE = 110;
	
	/** 语音消息：宠物交流 */
	public static final int AUDIO_ASK_IN_PET_MESSAGE = 111;
	
	/** 语音消息：发送语音 */
	public static final int AUDIO_SND_IN_PET_MESSAGE = 112;
	
	/** 群组语音消息：宠物动作 */
	public static final int AUDIO_ACT_IN_GROUP_PET_MESSAGE = 115;

	/** 群组语音消息：宠物交流 */
	public static final int AUDIO_ASK_IN_GROUP_PET_MESSAGE = 116;

	/** 群组语音消息：发送语音 */
	public static final int AUDIO_SND_IN_GROUP_PET_MESSAGE = 117;

	

	/*
	 * 200-300PET视频文件
	 */

	/** 成员视频消息 */
	public static final int VIDEO_IN_MESSAGE = 200;

	/** 群组视频消息 */
	public static final int VIDEO_IN_GROUP_MESSAGE = 201;

	/** 留言视频消息 */
	public static final int VIDEO_IN_MEMO = 202;
	
	/** 消息视频缩略图 */
	public static final int VIDEO_THUMB_IN_MESSAGE = 203;
	
	/*
	 * PET图片文件
	 */

	/** 动作 */
	public static final int IMAGE_THUMB_PET_ACTION_CFG = 31;

	/** 魔法 */
	public static final int IMAGE_THUMB_PET_MAGIC_CFG = 32;

	/** 表情 */
	public static final int IMAGE_THUMB_PET_FEELING_CFG = 33;

	/** 小动画 */
	public static final int IMAGE_THUMB_PET_SMALLANIM_CFG = 34;
	
	
	/** 消息图片 */
	public static final int IMAGE_IN_MESSAGE = 20;

	/** 群组图片消息 */
	public static final int IMAGE_IN_GROUP_MESSAGE = 21;

	/** 留言回复图片 */
	public static final int IMAGE_IN_MEMO = 22;
	
	/**
	 * The three range checks cannot overlap, so at most one replaces the default: ICON_OWN 11
	 * gives image/jpeg, AUDIO_IN_MEMO 102 gives audio/amr and VIDEO_IN_MEMO 202 gives video/mp4,
	 * while OTHER_RESOURCE -1, 0 or any code of 300 and above keeps multipart/form-data.
	 */
	public static String getContentTypeByResType(int resType) {

		String contentType = "multipart/form-data";
		// 确认图片
		if (resType > 0 && resType < 100) {
			contentType = "image/jpeg";
		}
		// 确认语音
		if (resType >= 100 && resType < 200) {
			contentType = "audio/amr";
		}
		// 确认视频
		if (resType >= 200 && resType < 300) {
			contentType = "video/mp4";
		}
		return contentType;
	}

	public static String getResourceUploadUrlByResourceType(int resType) {
		String url = null;
		return url;
	}
	
	/**
	 * 
	 * resourceUrl 文件名
	 * resourceHeader 文件路径地址头 
	 *
	 */ 
	private static String handleResourceDownloadHeader(String resourceUrl,String resourceHeader) {
		
		if (resourceUrl==null) {
			return null;
		}
	
		// 已是完整地址时不加地址头
		if (!resourceUrl.startsWith("http://")) {
			if (!resourceUrl.startsWith("/")) {
				resourceUrl = "/"+resourceUrl;
			}
			resourceUrl = resourceHeader+resourceUrl;
		}
		
		return resourceUrl;
	}
}
