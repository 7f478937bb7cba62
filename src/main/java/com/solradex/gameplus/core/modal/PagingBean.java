package com.solradex.gameplus.core.modal;

import com.google.gson.annotations.Expose;
import com.solradex.gameplus.core.data.DownloadFile;

import java.io.Serializable;
import java.util.List;

public class PagingBean implements Serializable {

	private static final long serialVersionUID = 1L;
	@Expose
	public int curPage;
	@Expose
	public int totalPage;
	@Expose
	public List<DownloadFile> items;

	public List<DownloadFile> getItems() {
		return items;
	}

	@Override
	public String toString() {
		return "PagingBean [curPage=" + curPage + ", totalPage=" + totalPage + ", items=" + items + "]";
	}
}
