/*
 * Holds the SDK client settings for the whole process, reached through getInstance. It resolves
 * the channel id, game id, test-environment flag and a bundled package channel id from memory,
 * SpUtils storage, the manifest, login data or a properties resource. Setters write both the field
 * and SpUtils storage, and setTestEnvironment also changes Constants.BASIC_URL_ENVIR_TEST. Every
 * lookup goes through SDKManager.mApplication, so that must be set before any method here is
 * called.
 */
package com.evlenor.common.model;

import android.text.TextUtils;

import com.evlenor.common.api.config.Constants;
import com.evlenor.common.api.module.fromid.ReadFromIdApi;
import com.evlenor.common.service.SDKManager;
import com.evlenor.utils.ManifestUtil;
import com.evlenor.utils.futils.LoggerUtil;
import com.evlenor.utils.storage.SpUtils;

import java.io.IOException;
import java.util.Properties;

public class CommonSdkClientConfigInfo {

	/**
	 * Created on the first getInstance call and shared after that.
	 */
	private static CommonSdkClientConfigInfo commonSdkClientConfigInfo;
    /** * 游戏id */
    private String gameId;
    /** * 渠道id 子渠道 */
    private String channelId;
    /** 测试地址 */
    private boolean testEnvironment;
	/**
	 * Storage keys passed to SpUtils for reading and writing the settings.
	 */
	private String mKeyGameId = "key_gameid";
	private String mKeyAppId = "key_appid";
	private String mKeyChannelId = "key_channelid";
	private String mKeyAppKey = "key_appkey";
	private String mKeyTestEnvironment = "key_testenvironment";


	private CommonSdkClientConfigInfo() {

    }

    public static CommonSdkClientConfigInfo getInstance() {
        if (commonSdkClientConfigInfo == null) {
        	commonSdkClientConfigInfo = new CommonSdkClientConfigInfo();
        }
        return commonSdkClientConfigInfo;
    }

    /**
     * 
     * @return 获取绑定的渠道
     */
    public String getAdvertPackageChannelId() {
        // Reads gowan_package_id from /META-INF/gowanConfig.properties on the application's class
        // path. Returns an empty string when the resource is missing or loading throws, and null
        // when the file lacks that key.
        try {
            if (SDKManager.mApplication.getClass().getResource("/META-INF/gowanConfig.properties") == null) {
               return "";
            }
            Properties pro = new Properties();
            pro.load(SDKManager.mApplication.getClass().getResourceAsStream("/META-INF/gowanConfig.properties"));
            return pro.getProperty("gowan_package_id");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     *
     * @return 渠道id：优先内存，其次本地存储，最后通过ReadFromIdApi读取
     */
    public String getChannelId() {
        if (!TextUtils.isEmpty(channelId)) {
            return channelId;
        }
        // A stored value is copied into channelId, so later calls return it from memory. The
        // ReadFromIdApi result below is not cached and is fetched again on every call until
        // setChannelId runs.
        if (!TextUtils.isEmpty(SpUtils.getStringValue(SDKManager.mApplication, mKeyChannelId))) {
            return channelId = SpUtils.getStringValue(SDKManager.mApplication, mKeyChannelId);
        }
        return ReadFromIdApi.getRealFromId(SDKManager.mApplication);
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
        LoggerUtil.d("临时是设置多少"+channelId);
        SpUtils.setStringValue(SDKManager.mApplication, mKeyChannelId, channelId);
    }

    public boolean isTestEnvironment() {
        return testEnvironment;
    }

    /**
     * Besides memory and storage, updates the global Constants flag so that URL selection follows
     * the new environment.
     */
    public void setTestEnvironment(boolean testEnvironment) {
        this.testEnvironment = testEnvironment;
        SpUtils.setStringValue(SDKManager.mApplication, mKeyTestEnvironment, testEnvironment + "");
        Constants.BASIC_URL_ENVIR_TEST = testEnvironment;
    }

    /**
     * Recomputed on every call: the game_id returned by login wins, otherwise the manifest value
     * is used. The field only keeps the last result.
     */
    public String getGameId() {
        // 优先使用登陆接口返回的gameid
        gameId = TextUtils.isEmpty(User.getInstance().game_id) ? ManifestUtil.getGameId(SDKManager.mApplication)
                : User.getInstance().game_id;
        return gameId;
    }
}
