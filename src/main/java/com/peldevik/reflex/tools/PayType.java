/*
 * Lists three pay helpers with int values 1 to 3. getClassName maps a type's value to a fully
 * qualified class name.
 */
package com.peldevik.reflex.tools;

public enum PayType
{
    HW_PAY_UTIL(1),  
    VIVO_PAY_UTIL(2),
    QOO_PAY_UTIL(3);
	   int value;
	  

		PayType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
		
	/**
	 * Switches on the argument rather than this constant, so
	 * HW_PAY_UTIL.getClassName(QOO_PAY_UTIL) returns the Qoo class name.
	 */
	public String getClassName(PayType type){

	    switch (type.getValue()) {
		case 1:
		{
			return "com.peldevik.tools.CmgeHwPayUtil";
		}
		case 2:
		{
			return "com.peldevik.tools.CmgeVivoPayUtil";
		}
		case 3:
		{
			return "com.peldevik.tools.CmgeQooPayUtil";
		}

		default:
			break;
		}
		return null;
	}
}
