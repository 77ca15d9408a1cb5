/*
 * Holds two constant integer tables: a 6-by-5 grid and a 2-by-7 grid of two-value pairs, each
 * pair's first value not above its second.
 */
package com.jallaren.mobilebattery.settings;

public class PowerLevelTable {
	public static final int LEVEL_PERCENTS[][]={
		{30,	30,	25,	15,	8},
		{50,	50,	35,	20,	10},
		{70,	60,	35,	30,	15},
		{80,	70,	40,	30,	15},
		{90,	80,	50,	30,	15},
		{100,	90,	60,	30,	15}
	};
	
	public static final int LEVEL_RANGES[][][]={
		{
			{20,30},
			{20,30},
			{20,30},
			{20,30},
			{20,30},
			{5,10},
			{5,10}
		},
		{
			{60,75},
			{50,65},
			{40,55},
			{30,45},
			{20,30},
			{15,25},
			{10,15}
		}
	};
}
