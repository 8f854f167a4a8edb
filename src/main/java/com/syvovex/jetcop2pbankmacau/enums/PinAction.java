package com.syvovex.jetcop2pbankmacau.enums;

/**
 * 作用：0:設定4位數密碼, 1:忘記密碼, 2:忘記4位數密碼
 */
public enum PinAction {
	/**
	 * Ordinals follow the codes above: Reg 0, ReReg 1, ResetPin 2.
	 */
	Reg, //0-設定4位數密碼
	ReReg, //忘記密碼
	ResetPin //忘記4位數密碼
	;
}
