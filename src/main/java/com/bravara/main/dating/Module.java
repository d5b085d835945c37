/*
 * Holds the description of one module entry: its mode, the class name and icon path for an
 * app-style entry, the address for an HTML entry, and the title and type number used by list and
 * single-page entries. Every field is public and also has a getter and setter, and the class is
 * Serializable, so an instance can be put into an Intent or Bundle.
 */
package com.bravara.main.dating;

import java.io.Serializable;

public class Module implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * ModuleUtils compares this against exact literal strings, so only those values lead to a
	 * page.
	 */
	public String Mode;// 模块类型 :分为：1、APP模式；2、列表模式 ；3、单一模式；4、HTML模式
	public String AppTypeName; // APP模式打开的Activity类名
	public String AppIcon; // 图标路径
	public String Htmlurl; // Html模式下网址
	public String TypeName; // 模块名称：当是列表模式或者单一模式下，为页面标题。
	public String TypeNo; // 公共模板模式涉及到的参数。
	
	public Module(String mode, String appTypeName, String appIcon, String htmlurl, String typeName, String typeNo) {
		Mode = mode;
		AppTypeName = appTypeName;
		AppIcon = appIcon;
		Htmlurl = htmlurl;
		TypeName = typeName;
		TypeNo = typeNo;
	}
	
	public Module(){
		
	}
	
	public String getMode() {
		return Mode;
	}
	public void setMode(String mode) {
		Mode = mode;
	}
	public String getAppTypeName() {
		return AppTypeName;
	}
	public void setAppTypeName(String appTypeName) {
		AppTypeName = appTypeName;
	}
	public String getAppIcon() {
		return AppIcon;
	}
	public void setAppIcon(String appIcon) {
		AppIcon = appIcon;
	}
	public String getHtmlurl() {
		return Htmlurl;
	}
	public void setHtmlurl(String htmlurl) {
		Htmlurl = htmlurl;
	}
	public String getTypeName() {
		return TypeName;
	}
	public void setTypeName(String typeName) {
		TypeName = typeName;
	}
	public String getTypeNo() {
		return TypeNo;
	}
	public void setTypeNo(String typeNo) {
		TypeNo = typeNo;
	}
	
}
