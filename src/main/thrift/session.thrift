// SessionInfo is given as Java (com.lanvitia.airimos.protocol.SessionInfo); this file only declares its
// struct so that imos.thrift can name it. It is not generated.
namespace java com.lanvitia.airimos.protocol

struct SessionInfo {
    1: required string serverAddr,
    2: required string session,
    3: required i32 servicePort,
    4: required i32 mediaPort,
    5: optional i32 cameraPort,
    6: required i32 replayPort
}
