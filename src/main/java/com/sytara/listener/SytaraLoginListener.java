/*
 * Single callback that receives the login result as a SytaraLoginInfo.
 */
package com.sytara.listener;

import com.sytara.entity.SytaraLoginInfo;

public interface SytaraLoginListener {
	void LunPlayLoginInfo(SytaraLoginInfo lunplayLoginInfo);
}
