/*
 * Public string fields for one item's content, link, name, id and picture.
 */
package com.solradex.gameplus.ui.entity;

public class Index_game_guang_gao {
	public String adContent;
	public String adLink;
	public String adName;
	public String id;
	public String pic;
}
