/*
 * Records a page index and size set by the constructor, both zero by default.
 */
package com.lorratec.model;

public class PageModel {

	private int pageIndex=0;
	private int pageSize=0;
	public PageModel() {
		
	}
	public PageModel(int pageIndex, int pageSize) {
		super();
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
	}
	
}
