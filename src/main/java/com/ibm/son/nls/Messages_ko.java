/*
 * Korean texts for ten overlay message keys, with unlisted keys served from the base bundle.
 */
package com.ibm.son.nls;

import java.util.ListResourceBundle;

public class Messages_ko extends ListResourceBundle
{
	public Object[][] getContents() { return resources; }
	/**
	 * The markers bind by index, not by where they sit in the sentence, so a translation may
	 * reorder them without callers changing the order of their arguments.
	 */
	static private final Object [][] resources = {
		{ "SON_Booted",
			"ODCF8520I: 피어 하부 구조 작동 중: {0}." },
		{ "SON_EThrow",
			"ODCF8601E: 예상치 않은 오류: {0}." },
		{ "SON_MeGone", 
			"ODCF8540W: 이 프로세스가 SON 오버레이의 일부가 아닌 것으로 프로세스에 알렸습니다." },
		{ "SON_NbrAddL",
			"ODCF8532I: 추가된 이웃 {0}, 이웃 설정은 현재 {1}." },
		{ "SON_NbrAddS",
			"ODCF8531I: 추가된 이웃 {0}, 이웃 설정 크기는 현재 {1}." },
		{ "SON_NbrSubL",
			"ODCF8534I: 제거된 이웃 {0}, 이웃 설정은 현재 {1}." },
		{ "SON_NbrSubS",
			"ODCF8533I: 제거된 이웃 {0}, 이웃 설정 크기는 현재 {1}." },
		{ "SON_NetStats", 
			"ODCF8530I: {0}의 누적 네트워크 통계는 {1}, 이전 통계 이후 비율은 {2}." },
		{ "SON_Setup",
			"ODCF8510I: 피어 하부 구조 설정 중: {0}." },
		{ "SON_WThrow", 
			"ODCF8602W: 예상치 않은 경고: {0}." }
	};
}
