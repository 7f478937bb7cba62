/*
 * Lazily creates one shared instance whose construction runs an empty init step; it holds no
 * state.
 */
package com.solradex.gameplus.core.business;

public class CoreManager {

	private static CoreManager _inst;
	
	public static CoreManager getInstance(){
		if(_inst != null){
			return _inst;
		}else{
			_inst =  new CoreManager();
			return _inst;
		}
	}

	private CoreManager(){
		init();
	}

	private void init(){

		
	}
	
	
}
