// The video server's protocol: login service and the session's service (one call per connection,
// TBinaryProtocol over a plain TSocket). Generated at build into com.lanvitia.airimos.protocol.
include "session.thrift"

namespace java com.lanvitia.airimos.protocol

exception AirException {
    1: i32 errorCode,
    2: string errorMessage
}

struct QueryPageInfo {
    1: i32 offset,
    2: i32 limit,
    3: bool isSub
}

struct CameraInfo {
    1: string cameraCode,
    2: string cameraName,
    3: i32 cameraType,
    4: i32 resType,
    5: bool isOnline,
    6: bool isBeShare
}

struct VideoRecordInfo {
    1: string filename,
    2: string beginDatetime,
    3: string endDatetime
}

struct PushMessageInfo {
    1: i32 type,
    2: string alarmEventCode,
    3: string alarmSrcCode,
    4: string alarmSrcName,
    5: string activeName,
    6: i32 alarmType,
    7: i32 alarmLevel,
    8: string alarmTime,
    9: string alarmDescription,
    10: string playCameraCode
}

service imosLogin {
    session.SessionInfo login(1: string user, 2: string password, 3: i32 loginType) throws (1: AirException e)
}

service imos {
    void logout(1: string session) throws (1: AirException e),
    void userKeepAlive(1: string session) throws (1: AirException e),
    list<CameraInfo> queryCameras(1: string session, 2: string orgCode, 3: string matchString, 4: QueryPageInfo page) throws (1: AirException e),
    string startLive(1: string session, 2: string cameraCode, 3: bool useSecondStream) throws (1: AirException e),
    void stopLive(1: string session, 2: string playTaskId) throws (1: AirException e),
    list<VideoRecordInfo> queryReplay(1: string session, 2: string cameraCode, 3: string beginTime, 4: string endTime, 5: QueryPageInfo page) throws (1: AirException e),
    string startReplay(1: string session, 2: string cameraCode, 3: VideoRecordInfo record) throws (1: AirException e),
    void dragReplay(1: string session, 2: string playTaskId, 3: string time) throws (1: AirException e),
    void speedReplay(1: string session, 2: string playTaskId, 3: i32 speed) throws (1: AirException e),
    void pauseReplay(1: string session, 2: string playSession) throws (1: AirException e),
    void playReplay(1: string session, 2: string playSession) throws (1: AirException e),
    string getReplayPos(1: string session, 2: string playSession) throws (1: AirException e),
    void stopReplay(1: string session, 2: string playSession) throws (1: AirException e),
    void ptzCommand(1: string session, 2: string cameraCode, 3: i32 direction, 4: i32 speed1, 5: i32 speed2) throws (1: AirException e),
    list<PushMessageInfo> getPushMessages(1: string session, 2: i32 blockTime) throws (1: AirException e),
    void configAlarm(1: string session, 2: string alarmEventCode, 3: string ackSuggest) throws (1: AirException e),
    void addCameraToFavourite(1: string session, 2: string cameraCode) throws (1: AirException e),
    void delCameraFromFavourite(1: string session, 2: string cameraCode) throws (1: AirException e),
    list<CameraInfo> getFavouriteCameras(1: string session, 2: QueryPageInfo page) throws (1: AirException e)
}
