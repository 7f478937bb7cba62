/*
 * Holds a private title, text and numeric id, with no accessors.
 */
package com.solradex.gameplus.ui.entity;

/**
 * 游戏模块:游戏管(游戏图片，游戏名称，下载类型，)
 */
public class GameInfo {
	private String title;
	/**
	 * 名称
	 */
	private String txt;
	private int id;
}
