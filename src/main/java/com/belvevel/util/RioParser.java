package com.belvevel.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;

public final class RioParser
{
	// Log 출력 활성화 여부 지정
	private static final boolean DEBUG = false;
	private static final String TAG = "RioJsonParser";

	// 오류 정보
	public static final int JSON_ERROR = -1;


	/*
	 * 용도	: JSON 파서 함수
	 * 인자1	: json = 파싱할 JSON 문자열
	 * 인자2	: arOutData = 파싱된 데이터를 추가할 목록
	 * 인자3	: typeToken = 파싱 대상 목록의 타입
	 * Return : 파싱된 데이터 개수 return, 유효 데이터 없을 시 -1 return
	 */
	public static int getJsonObject( String json, ArrayList<?> arOutData, TypeToken<?> typeToken )
	{
		// Stays -1 for null or empty input, null list or token, or any parse failure; an empty
		// JSON array returns 0.
		int nRetVal = JSON_ERROR;
		try 
		{
			if( json != null && json.length() > 0 && arOutData != null && typeToken != null )
			{
				Gson gson = new Gson();
				ArrayList<?> arInData = new ArrayList<Object>();
				// The token must describe a list type, since the result is treated as an ArrayList
				// and its size is read.
				arInData = gson.fromJson( json, typeToken.getType() );
				// Count is taken before appending, so it reports parsed items, not the output
				// list's new size.
				nRetVal = arInData.size();
				((ArrayList<Object>) arOutData).addAll( (Collection<? extends Object>) arInData );
			}
		} 
		catch( Exception e ) 
		{
		}
		
		return nRetVal;
	}
}
