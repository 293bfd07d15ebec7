/*
 * Chinese texts for ten overlay message keys; the rest fall back to the English base bundle.
 */
package com.ibm.son.nls;

import java.util.ListResourceBundle;

public class Messages_zh extends ListResourceBundle {
	public Object[][] getContents() { return resources; }
	/**
	 * Full-width punctuation is part of the text, but the {0} and {1} markers stay as plain ASCII
	 * braces so the formatter finds them.
	 */
	static private final Object [][] resources = {
		{ "SON_Booted",
			"ODCF8520I: 对等基础结构工作正常：{0}。" },
		{ "SON_EThrow",
			"ODCF8601E: 意外的错误：{0}。" },
		{ "SON_MeGone", 
			"ODCF8540W: 此进程被告知它未包含在 SON 覆盖程序段中。" },
		{ "SON_NbrAddL",
			"ODCF8532I: 已添加邻居 {0}，邻居集现在为 {1}。" },
		{ "SON_NbrAddS",
			"ODCF8531I: 已添加邻居 {0}，邻居集大小现在为 {1}。" },
		{ "SON_NbrSubL",
			"ODCF8534I: 已除去邻居 {0}，邻居集现在为 {1}。" },
		{ "SON_NbrSubS",
			"ODCF8533I: 已除去邻居 {0}，邻居集大小现在为 {1}。" },
		{ "SON_NetStats", 
			"ODCF8530I: {0} 的累积网络统计信息为 {1}，自上次统计后的比率为 {2}。" },
		{ "SON_Setup",
			"ODCF8510I: 正在设置对等基础结构：{0}。" },
		{ "SON_WThrow", 
			"ODCF8602W: 意外的警告：{0}。" }
	};
}
