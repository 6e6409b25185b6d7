// Plain stand-in for the AnyChat video SDK (com.soltetra.anychat), a video service and device that is not
// rebuilt. It reaches no server (whatever host Connect is given): its rooms live in this process. Connecting,
// logging in, entering and leaving a room call the registered AnyChatBaseEvent back later on the main thread,
// and the others in a room are told who comes and goes. Cameras and microphones are only switched on and off:
// no video or audio flows, so video sizes and bitrates are 0.
package com.soltetra.anychat;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnyChatCoreSDK {
    /** Error code of a login or room entry that comes too early (not connected, not logged in). */
    public static final int ERROR_NOT_READY = 1;
    private static AnyChatCoreSDK instance;
    private static final Map<Integer, Integer> options = new HashMap<>();
    private static final Map<Integer, List<AnyChatCoreSDK>> rooms = new HashMap<>();
    public static final CameraHelper mCameraHelper = new CameraHelper();
    public final SensorHelper mSensorHelper = new SensorHelper();
    public final VideoHelper mVideoHelper = new VideoHelper();

    private AnyChatBaseEvent baseEvent;
    private boolean connected;
    private boolean loggedIn;
    private int userId;
    private int roomId = -1;
    private boolean cameraOpen;
    private boolean speaking;

    public static synchronized AnyChatCoreSDK getInstance(Context context) {
        if (instance == null) {
            instance = new AnyChatCoreSDK();
        }
        return instance;
    }

    /** Starts afresh: out of any room, logged out, not connected. */
    public void InitSDK(int osVersion, int flags) {
        leave();
        loggedIn = false;
        connected = false;
    }

    public void SetBaseEvent(AnyChatBaseEvent event) {
        baseEvent = event;
    }

    /** The stand-in sends no object, call or data events. */
    public void SetObjectEvent(AnyChatObjectEvent event) {
    }

    public void SetVideoCallEvent(AnyChatVideoCallEvent event) {
    }

    public void SetTransDataEvent(AnyChatTransDataEvent event) {
    }

    public static void SetSDKOptionInt(int option, int value) {
        options.put(option, value);
    }

    public static int GetSDKOptionInt(int option) {
        Integer value = options.get(option);
        return value == null ? 0 : value;
    }

    public static void ObjectSetIntValue(int objectType, int objectId, int infoName, int value) {
    }

    public static void ObjectControl(int objectType, int objectId, int ctrlCode, int param1, int param2,
                                     int param3, int param4, String strParam) {
    }

    public void Connect(String host, int port) {
        connected = !TextUtils.isEmpty(host);
        final boolean success = connected;
        post(() -> baseEvent.OnAnyChatConnectMessage(success));
    }

    public void LoginEx(String nickName, final int dwUserId, String strUserId, String appId, int timeStamp,
                        String sign, String strParam) {
        loggedIn = connected;
        userId = dwUserId;
        final int error = loggedIn ? 0 : ERROR_NOT_READY;
        post(() -> baseEvent.OnAnyChatLoginMessage(dwUserId, error));
    }

    public void EnterRoom(final int dwRoomId, String password) {
        if (!loggedIn) {
            post(() -> baseEvent.OnAnyChatEnterRoomMessage(dwRoomId, ERROR_NOT_READY));
            return;
        }
        leave();
        List<AnyChatCoreSDK> room = rooms.computeIfAbsent(dwRoomId, k -> new ArrayList<>());
        final int id = userId;
        for (AnyChatCoreSDK other : room) {
            other.post(() -> other.baseEvent.OnAnyChatUserAtRoomMessage(id, true));
        }
        room.add(this);
        roomId = dwRoomId;
        final int others = room.size() - 1;
        post(() -> baseEvent.OnAnyChatEnterRoomMessage(dwRoomId, 0));
        post(() -> baseEvent.OnAnyChatOnlineUserMessage(others, dwRoomId));
    }

    public void LeaveRoom(int dwRoomId) {
        leave();
    }

    public void Logout() {
        leave();
        loggedIn = false;
    }

    public void Release() {
        Logout();
        connected = false;
        baseEvent = null;
    }

    /** The others in this client's room. */
    public int[] GetOnlineUser() {
        List<AnyChatCoreSDK> room = rooms.get(roomId);
        List<Integer> ids = new ArrayList<>();
        if (room != null) {
            for (AnyChatCoreSDK client : room) {
                if (client != this) {
                    ids.add(client.userId);
                }
            }
        }
        int[] result = new int[ids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ids.get(i);
        }
        return result;
    }

    public void UserCameraControl(int dwUserId, int bOpen) {
        if (isSelf(dwUserId)) {
            cameraOpen = bOpen == 1;
        }
    }

    public void UserSpeakControl(int dwUserId, int bOpen) {
        if (isSelf(dwUserId)) {
            speaking = bOpen == 1;
        }
    }

    /** 0 unknown user, 1 camera closed, 2 camera open. */
    public int GetCameraState(int dwUserId) {
        AnyChatCoreSDK client = find(dwUserId);
        return client == null ? 0 : client.cameraOpen ? 2 : 1;
    }

    /** 1 while the user's microphone is open. */
    public int GetSpeakState(int dwUserId) {
        AnyChatCoreSDK client = find(dwUserId);
        return client != null && client.speaking ? 1 : 0;
    }

    public int GetUserVideoWidth(int dwUserId) {
        return 0;
    }

    public int GetUserVideoHeight(int dwUserId) {
        return 0;
    }

    public int QueryUserStateInt(int dwUserId, int infoName) {
        return 0;
    }

    public void SetVideoPos(int dwUserId, Surface surface, int left, int top, int right, int bottom) {
    }

    public String[] EnumVideoCapture() {
        return new String[0];
    }

    public String GetCurVideoCapture() {
        return "";
    }

    public void SelectVideoCapture(String device) {
    }

    private boolean isSelf(int dwUserId) {
        return dwUserId == -1 || (loggedIn && dwUserId == userId);
    }

    private AnyChatCoreSDK find(int dwUserId) {
        if (isSelf(dwUserId)) {
            return this;
        }
        List<AnyChatCoreSDK> room = rooms.get(roomId);
        if (room != null) {
            for (AnyChatCoreSDK client : room) {
                if (client.userId == dwUserId) {
                    return client;
                }
            }
        }
        return null;
    }

    private void leave() {
        List<AnyChatCoreSDK> room = rooms.get(roomId);
        final int id = userId;
        if (room != null && room.remove(this)) {
            for (AnyChatCoreSDK other : room) {
                other.post(() -> other.baseEvent.OnAnyChatUserAtRoomMessage(id, false));
            }
        }
        roomId = -1;
        cameraOpen = false;
        speaking = false;
    }

    /** Calls back later on the main thread, unless the events were released by then. */
    private void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (baseEvent != null) {
                callback.run();
            }
        });
    }

    /** The camera: the device's cameras are counted; no picture is taken, so choosing one does nothing. */
    public static class CameraHelper implements SurfaceHolder.Callback {
        public void SetContext(Context context) {
        }

        public int GetCameraNumber() {
            return Camera.getNumberOfCameras();
        }

        public void SelectVideoCapture(int index) {
        }

        public void SwitchCamera() {
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    }

    /** The orientation sensor, which the stand-in does not read. */
    public static class SensorHelper {
        public void InitSensor(Context context) {
        }
    }

    /** Numbers the surfaces that remote videos would be drawn on; nothing is drawn. */
    public static class VideoHelper {
        private int bound;

        public int bindVideo(SurfaceHolder holder) {
            return bound++;
        }

        public void SetVideoUser(int index, int dwUserId) {
        }
    }
}
