package com.lorledex.cryingbebe.item;

/**
 * Memo list 모듈러스
 */
public class ExtraMemoItemEx {
    public int me_id;                               // 메모 번호
    public String mb_id;                            // 회원아이디
    public String me_send_mb_id;                    // 보내는 회원아이디
    public String me_recv_mb_id;                    // 받을 회원아이디
    public String me_memo;                          // 메모 내용
    public String me_send_datetime;                 // 보낸 일시
    public String me_read_datetime;                 // 읽은 일시
    public String me_del;                           // 삭제
    /**
     * The boolean flags default to false until set from the loaded data.
     */
    public boolean is_read;                         // 읽음처리
    public boolean is_friend;                       // 친구추가처리
    public boolean is_leave;                        // 탈퇴 여부
    public String me_nick_name;                     // 닉네임
    public String me_baby_name;                     // 아기이름
    /**
     * Holds personal identification data as a plain string, so handle it with care.
     */
    public String me_jumin;                         // 주민 정보
    public String me_birth;                         // 생일
    public String me_thumbnail;                     // 프로필 이미지 섬네일
    public String me_profile;                       // 프로필 이미지 원본
    public String me_addr1;                         // 지역주소
}
