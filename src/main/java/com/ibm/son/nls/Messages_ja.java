/*
 * Japanese texts for ten overlay message keys. Each keeps the identifier prefix and the {n}
 * markers of the base pattern, so arguments bind the same way; other keys come from the base
 * bundle in English.
 */
package com.ibm.son.nls;

import java.util.ListResourceBundle;

public class Messages_ja extends ListResourceBundle
{
	public Object[][] getContents() { return resources; }
	/**
	 * Row order does not matter, since the pairs are loaded into a map.
	 */
	static private final Object [][] resources = {
		{ "SON_Booted",
			"ODCF8520I: ピア・インフラストラクチャーは作動可能: {0}。" },
		{ "SON_EThrow",
			"ODCF8601E: 予期せぬエラー: {0}。" },
		{ "SON_MeGone", 
			"ODCF8540W: このプロセスは、SON オーバーレイの一部ではないと告げられました。" },
		{ "SON_NbrAddL",
			"ODCF8532I: 隣接局 {0} が追加されました。隣接局設定は現在 {1} です。" },
		{ "SON_NbrAddS",
			"ODCF8531I: 隣接局 {0} が追加されました。隣接局の設定サイズは現在 {1} です。" },
		{ "SON_NbrSubL",
			"ODCF8534I: 隣接局 {0} が除去されました。隣接局設定は現在 {1} です。" },
		{ "SON_NbrSubS",
			"ODCF8533I: 隣接局 {0} が除去されました。隣接局の設定サイズは現在 {1} です。" },
		{ "SON_NetStats", 
			"ODCF8530I: {0} の累積ネットワーク統計は {1} で、前の統計からの割合は {2} です。" },
		{ "SON_Setup",
			"ODCF8510I: ピア・インフラストラクチャーのセットアップ:{0}。" },
		{ "SON_WThrow", 
			"ODCF8602W: 予期せぬ警告: {0}." }
	};
}
