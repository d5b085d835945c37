/*
 * Storage contract for marked news ids: look one up, list all, and save a new mark.
 */
package com.galdeno.dao;

import java.util.List;

public interface INewsDao {

	/**
	 * 根据Id查找新闻
	 */
	public String findById(String id);
	
	/**
	 * 查出所有标记的新闻
	 */
	public List<String> findNewsList();
	
	/**
	 * 保存标记的新闻
	 */
	public boolean save(String newId);
}
