/*
 * Singleton store for game metadata: the name, a game type enum with its string form, and a
 * platform-app flag. The name and the type string are read lazily from the manifest label and from
 * ConfigJsonCatchUtil on first request, unless a setter filled them first.
 */
package com.evlenor.common.model;

import android.content.Context;

import com.evlenor.utils.ConfigJsonCatchUtil;
import com.evlenor.utils.ManifestUtil;
import com.evlenor.utils.futils.LoggerUtil;

public class ConfigManager {

	private static ConfigManager sdkConfig;

	private String gameName;

	private String gameTypeStr;

    /** * 游戏类型 */
    private QxGameType gameType;

	/**
	 * 游戏类型
	 *
	 */
	public  enum QxGameType{
		SyGame,
		H5Game,
		AppGame,
		PlatformGame
	}

	private boolean platformApp = false;

	private ConfigManager() {

	}

	public static ConfigManager getInstance() {
		if (sdkConfig == null) {
			sdkConfig = new ConfigManager();
		}

		return sdkConfig;
	}



	/**
	 * Resolved once from the manifest label; a later setGameName replaces it.
	 */
	public String getGameName(Context activity) {
		if (gameName == null)
			gameName = ManifestUtil.getLabelRes(activity);
		return gameName;
	}

	/**
	 * Null until setGameType or setGameTypeStr is called.
	 */
	public QxGameType getGameType() {
		LoggerUtil.d("本地游戏类型是："+gameType);
        return gameType;
	}

	/**
	 * If setGameTypeStr ran earlier, its mapped string takes precedence, because the config is
	 * read only while the field is null.
	 */
	public String getGameTypeStr(Context activity) {
		if (gameTypeStr == null) {
			gameTypeStr = ConfigJsonCatchUtil.getSDKType(activity);
		}
		return gameTypeStr;
	}

	/**
	 * Sets both the enum and its string form: SyGame and AppGame map to "app", while H5Game and
	 * PlatformGame map to "weiduan".
	 */
	public void setGameTypeStr(QxGameType gameType) {
        this.gameType=gameType;
        switch (gameType) {
            case SyGame:
                gameTypeStr="app";
                break;
            case H5Game:
            case PlatformGame:
                gameTypeStr ="weiduan";
                break;
            case AppGame:
                gameTypeStr ="app";
                break;
        }
	}

	public boolean isPlatformApp() {
		return platformApp;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public void setGameType(QxGameType gameType) {
		this.gameType = gameType;
	}

	public void setPlatformApp(boolean platformApp) {
		this.platformApp = platformApp;
	}
}
