/*
 * Serializable record of public string fields; countGame and games are kept as text, not as
 * numbers or lists.
 */
package com.solradex.gameplus.ui.entity;

import java.io.Serializable;

public class GameKu implements Serializable{
	private static final long serialVersionUID = -4733152341589364438L;
	public String id;
    public String name;
	public String code;
	public String iconNamePhone;	
	public String countGame;	
	public String games;

}
