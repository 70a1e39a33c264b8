package com.sytavel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sytavel.sdk.manager.HZDataManager;
import com.sytavel.sdk.model.HZUserInfoModel;

import org.junit.Test;

public class AccountTest extends SdkTestBase {

    @Test
    public void initFillsTheUserAndRegistersTheDevice() throws Exception {
        sdk.initDataWithGameId(activity, GAME_ID);
        HZUserInfoModel user = HZDataManager.getInstance().getUserInfoModel();
        assertEquals("device-1", user.deviceId);
        assertEquals(GAME_ID, user.gameId);
        await(() -> server.hasDevice("device-1"));
    }
}
