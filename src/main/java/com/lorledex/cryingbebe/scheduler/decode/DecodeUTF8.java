/*
 * Decodes the string fields of server result items in place. Each field is passed to
 * RioDecode.decode with the charset name "UTF-8", and the returned value is stored back through
 * the matching setter. Most item types have a pair of static methods: a list version reads the
 * size once and hands each element to a single-item version, which does the field-by-field work.
 * Nested values follow the same path, such as news content inside a NewsFeedItemEx result and
 * files attached to a board post, which reuse decodeBoardListFile. Nothing is returned and no
 * state is kept between calls; only the objects passed in are changed.
 */
package com.lorledex.cryingbebe.scheduler.decode;

import com.lorledex.cryingbebe.scheduler.item.AuthItemEx;
import com.lorledex.cryingbebe.scheduler.item.BoardListContentItemEx;
import com.lorledex.cryingbebe.scheduler.item.BoardListFileItemEx;
import com.lorledex.cryingbebe.scheduler.item.BtnSetItemEx;
import com.lorledex.cryingbebe.scheduler.item.CommunityMenuListResultItemEx;
import com.lorledex.cryingbebe.scheduler.item.FriendListResultItemEx;
import com.lorledex.cryingbebe.scheduler.item.InfantInformationMenuListResultItemEx;
import com.lorledex.cryingbebe.scheduler.item.MemberProfileResultItemEx;
import com.lorledex.cryingbebe.scheduler.item.MemoListResultItemEx;
import com.lorledex.cryingbebe.scheduler.item.NewsFeedContentItemEx;
import com.lorledex.cryingbebe.scheduler.item.NewsFeedItemEx;
import com.lorledex.cryingbebe.scheduler.item.RecommendCompanyResultItemEx;
import com.lorledex.cryingbebe.scheduler.item.WriteContentErrorStringResultItemEx;
import com.belvevel.util.RioDecode;

import java.util.ArrayList;

/**
 * RioDecode를 이용하여 값들을 디코딩하는 로직이다.
 *
 */
public final class DecodeUTF8 {
    // 인증 로직에 대한 디코딩 처리 로직이다.
    public static void decodeAuth(final AuthItemEx item) {
        // getResult() is called again for every field, so it must not return null. Calling
        // decodeAuth twice on one item passes the already decoded values through RioDecode a
        // second time.
        item.getResult().setMbAuthKey(RioDecode.decode(item.getResult().getMbAuthKey(), "UTF-8"));
        item.getResult().setMbBabyName(RioDecode.decode(item.getResult().getMbBabyName(), "UTF-8"));
        item.getResult().setMbBabyBirth(RioDecode.decode(item.getResult().getMbBabyBirth(), "UTF-8"));
        item.getResult().setMbAnonymityUse(RioDecode.decode(item.getResult().getMbAnonymityUse(), "UTF-8"));
        item.getResult().setIsAdmin(RioDecode.decode(item.getResult().getIsAdmin(), "UTF-8"));
        item.getResult().setIsSupporters(RioDecode.decode(item.getResult().getIsSupporters(), "UTF-8"));
        item.getResult().setPhotobookOkStr(RioDecode.decode(item.getResult().getPhotobookOkStr(), "UTF-8"));
        item.getResult().setIntroEndTimeStr(RioDecode.decode(item.getResult().getIntroEndTimeStr(), "UTF-8"));
    }

    // 커뮤니티에 대한 디코딩 처리 로직이다.
    public static void decodeCommunityResult(final ArrayList<CommunityMenuListResultItemEx> item) {
        // The size is read once before the loop, which is sound because decoding only replaces
        // fields inside each element and never changes the list length. An empty list skips the
        // loop and does nothing, while a null list throws NullPointerException on size().
        final int max = item.size();

        for (int i = 0; i < max; i++) {
            // Resolves to the single-item overload, because item.get(i) is a
            // CommunityMenuListResultItemEx and not a list.
            DecodeUTF8.decodeCommunityResult(item.get(i));
        }
    }

    // 커뮤니티 디코딩 리스트에 대한 디코딩 처리 로직이다.
    public static void decodeCommunityResult(final CommunityMenuListResultItemEx item) {
        item.setBoTable(RioDecode.decode(item.getBoTable(), "UTF-8"));
        item.setExplain(RioDecode.decode(item.getExplain(), "UTF-8"));

        // The loop bound comes from subName alone, yet each pass also indexes subBoTable, so
        // subBoTable needs at least as many entries as subName. For example, with 2 names and 3
        // tables, indexes 0 and 1 of both lists are decoded and subBoTable[2] keeps its received
        // value.
        final int subSize = item.getSubName().size();

        for (int i = 0; i < subSize; i++) {
            // Each entry is replaced at its own index with set, so list order and length are kept.
            item.getSubBoTable().set(i, RioDecode.decode(item.getSubBoTable().get(i), "UTF-8"));
            item.getSubName().set(i, RioDecode.decode(item.getSubName().get(i), "UTF-8"));
        }
    }

    // 메인 버튼에 대한 디코딩 처리 로직이다.
    public static void decodeBtnSet(final ArrayList<BtnSetItemEx> item) {
        // Same pattern as the community list: the size is read once, and each button set is
        // decoded by the single-item overload below.
        final int button = item.size();
        for (int i = 0; i < button; i++) {
            DecodeUTF8.decodeBtnSet(item.get(i));
        }
    }

    // 메인 버튼에 대한 디코딩 처리 로직이다.
    public static void decodeBtnSet(final BtnSetItemEx item) {
        // caName and btnText are sized separately and decoded in two independent loops, so their
        // lengths may differ. For instance, 4 category names and 2 button texts give 4 passes of
        // the first loop and 2 of the second.
        final int caSize = item.getCaName().size();
        final int btnSize = item.getBtnText().size();
        for (int j = 0; j < caSize; j++) {
            item.getCaName().set(j, RioDecode.decode(item.getCaName().get(j), "UTF-8"));
        }


        for (int i = 0; i < btnSize; i++) {
            item.getBtnText().set(i, RioDecode.decode(item.getBtnText().get(i), "UTF-8"));
        }

    }

    // 교육정보 메뉴에 대한 디코딩 처리 로직이다.
    public static void decodeInfantInformationMenuResult(final ArrayList<InfantInformationMenuListResultItemEx> item) {
        // Delegates each menu entry to the single-item overload. An empty list leaves nothing to
        // do.
        final int max = item.size();

        for (int i = 0; i < max; i++) {
            DecodeUTF8.decodeInfantInformationMenuResult(item.get(i));
        }
    }

    // 교육정보 메뉴에 대한 디코딩 처리 로직이다.
    public static void decodeInfantInformationMenuResult(final InfantInformationMenuListResultItemEx item) {
        // Same shape as the community item plus groupName. The sub-list loop again uses subName's
        // size as the bound for both subBoTable and subName.
        item.setBoTable(RioDecode.decode(item.getBoTable(), "UTF-8"));
        item.setExplain(RioDecode.decode(item.getExplain(), "UTF-8"));
        item.setGroupName(RioDecode.decode(item.getGroupName(), "UTF-8"));
        final int subSize = item.getSubName().size();

        for (int i = 0; i < subSize; i++) {
            item.getSubBoTable().set(i, RioDecode.decode(item.getSubBoTable().get(i), "UTF-8"));
            item.getSubName().set(i, RioDecode.decode(item.getSubName().get(i), "UTF-8"));
        }
    }

    // 오늘의 소식에 대한 디코딩 처리 로직이다.
    public static void decodeNewsResult(final NewsFeedItemEx item) {
        // Only the content list inside the result is decoded here. getResult() and getContent()
        // are re-read on every pass, so both must be non-null.
        final int max = item.getResult().getContent().size();

        for (int i = 0; i < max; i++) {
            DecodeUTF8.decodeNewsResult(item.getResult().getContent().get(i));
        }
    }

    // 오늘의 소식에 대한 디코딩 처리 로직이다.
    public static void decodeNewsResult(final NewsFeedContentItemEx item) {
        // Each field listed below for one news entry passes through the decoder, including wrId
        // and link1. Fields not named here keep their received value.
        item.setBoTable(RioDecode.decode(item.getBoTable(), "UTF-8"));
        item.setWrId(RioDecode.decode(item.getWrId(), "UTF-8"));
        item.setMsDateTime(RioDecode.decode(item.getMsDateTime(), "UTF-8"));
        item.setMbPicture(RioDecode.decode(item.getMbPicture(), "UTF-8"));
        item.setWrNick(RioDecode.decode(item.getWrNick(), "UTF-8"));
        item.setSendNick(RioDecode.decode(item.getSendNick(), "UTF-8"));
        item.setWrContent(RioDecode.decode(item.getWrContent(), "UTF-8"));
        item.setWrSubject(RioDecode.decode(item.getWrSubject(), "UTF-8"));
        item.setWrDatetime(RioDecode.decode(item.getWrDatetime(), "UTF-8"));
        item.setLink1(RioDecode.decode(item.getLink1(), "UTF-8"));
        item.setCaName(RioDecode.decode(item.getCaName(), "UTF-8"));
        item.setWrOption(RioDecode.decode(item.getWrOption(), "UTF-8"));
    }

    // 오류에 대한 디코딩 처리 로직이다.
    public static void decodeErrorString(final WriteContentErrorStringResultItemEx item) {
        // A single-field item, so this class has no list version for it.
        item.setErrorString(RioDecode.decode(item.getErrorString(), "UTF-8"));
    }

    // 특정 회원 리스트에 대한 디코딩 처리 로직이다.
    public static void decodeMemberResult(final ArrayList<MemberProfileResultItemEx> item) {
        // Hands each profile to the single-item overload below.
        final int max = item.size();

        for (int i = 0; i < max; i++) {
            DecodeUTF8.decodeMemberResult(item.get(i));
        }
    }

    // 특정 회원 리스트에 대한 디코딩 처리 로직이다.
    public static void decodeMemberResult(final MemberProfileResultItemEx item) {
        // All seventeen profile strings, from mbId to mbRecommendCompany, are decoded one after
        // another. A field added to MemberProfileResultItemEx stays undecoded until a line for it
        // is added here.
        item.setMbId(RioDecode.decode(item.getMbId(), "UTF-8"));
        item.setMbName(RioDecode.decode(item.getMbName(), "UTF-8"));
        item.setMbNick(RioDecode.decode(item.getMbNick(), "UTF-8"));
        item.setMbHp(RioDecode.decode(item.getMbHp(), "UTF-8"));
        item.setMbSex(RioDecode.decode(item.getMbSex(), "UTF-8"));
        item.setMbBirth(RioDecode.decode(item.getMbBirth(), "UTF-8"));
        item.setMbAddr1(RioDecode.decode(item.getMbAddr1(), "UTF-8"));
        item.setMbAddr2(RioDecode.decode(item.getMbAddr2(), "UTF-8"));
        item.setMbAddr3(RioDecode.decode(item.getMbAddr3(), "UTF-8"));
        item.setMbAddrJibeon(RioDecode.decode(item.getMbAddrJibeon(), "UTF-8"));
        item.setMbPicture(RioDecode.decode(item.getMbPicture(), "UTF-8"));
        item.setMbBabyName(RioDecode.decode(item.getMbBabyName(), "UTF-8"));
        item.setMbBabyBirth(RioDecode.decode(item.getMbBabyBirth(), "UTF-8"));
        item.setMbBabySex(RioDecode.decode(item.getMbBabySex(), "UTF-8"));
        item.setAutoLevelName(RioDecode.decode(item.getAutoLevelName(), "UTF-8"));
        item.setAlClassContent(RioDecode.decode(item.getAlClassContent(), "UTF-8"));
        item.setMbRecommendCompany(RioDecode.decode(item.getMbRecommendCompany(), "UTF-8"));
    }
    
    
    // 회원사/지인/친한 회원 리스트에 대한 디코딩 처리 로직이다.
    public static void decodeRecommendCompany(final ArrayList<RecommendCompanyResultItemEx> item) {
        // The list method is named decodeRecommendCompany while the per-item method is
        // decodeRecommendCompanyResult, so unlike the other pairs these are not overloads of one
        // name.
        final int max = item.size();
        
        for (int i = 0; i < max; i++) {
        	DecodeUTF8.decodeRecommendCompanyResult(item.get(i));
        }
    }
    
    // 회원사/지인/친한 회원 설정 대한 디코딩 처리 로직이다.
    public static void decodeRecommendCompanyResult(final RecommendCompanyResultItemEx item) {
    	// Only rcName is decoded for a recommend company entry.
    	item.setRcName(RioDecode.decode(item.getRcName(), "UTF-8"));
    }
    

    // 게시판 리스트에 대한 디코딩 처리 로직이다.
    public static void decodeBoardListContent(final ArrayList<BoardListContentItemEx> item) {
        // Hands each post to the single-item overload below.
        final int max = item.size();

        for (int i = 0; i < max; i++) {
            DecodeUTF8.decodeBoardListContent(item.get(i));
        }
    }

    // 게시판 리스트에 대한 디코딩 처리 로직이다.
    public static void decodeBoardListContent(final BoardListContentItemEx item) {
        // Fifteen scalar fields are decoded first, then the three nested lists.
        item.setWrSubject(RioDecode.decode(item.getWrSubject(), "UTF-8"));
        item.setWrContent(RioDecode.decode(item.getWrContent(), "UTF-8"));
        item.setBoTable(RioDecode.decode(item.getBoTable(), "UTF-8"));
        item.setBoSubject(RioDecode.decode(item.getBoSubject(), "UTF-8"));
        item.setMbId(RioDecode.decode(item.getMbId(), "UTF-8"));
        item.setMbName(RioDecode.decode(item.getMbName(), "UTF-8"));
        item.setMbNick(RioDecode.decode(item.getMbNick(), "UTF-8"));
        item.setMbPicture(RioDecode.decode(item.getMbPicture(), "UTF-8"));
        item.setWrDatetime(RioDecode.decode(item.getWrDatetime(), "UTF-8"));
        item.setCaName(RioDecode.decode(item.getCaName(), "UTF-8"));
        item.setWrOption(RioDecode.decode(item.getWrOption(), "UTF-8"));
        item.setWrState(RioDecode.decode(item.getWrState(), "UTF-8"));
        item.setAutoLevelPermissionName(RioDecode.decode(item.getAutoLevelPermissionName(), "UTF-8"));
        item.setCrLiteracy(RioDecode.decode(item.getCrLiteracy(), "UTF-8"));
        item.setWrViewAddress(RioDecode.decode(item.getWrViewAddress(), "UTF-8"));
        // The file, link and link-name lists are sized separately. A post with 2 files, 3 links
        // and 1 link name gets 2, 3 and 1 passes of the three loops.
        final int fileSize = item.getWrFile().size();
        final int linkSize = item.getWrLink().size();
        final int linkNameSize = item.getWrLinkName().size();


        for (int i = 0; i < fileSize; i++) {
            // Each attached file goes through decodeBoardListFile, the same per-file routine that
            // decodeBoardListFileResult uses, so file decoding is identical whether files arrive
            // inside a post or as a separate list.
            DecodeUTF8.decodeBoardListFile(item.getWrFile().get(i));
        }

        for (int i = 0; i < linkSize; i++) {
            // Links are replaced in place by index, so their order and count stay the same.
            item.getWrLink().set(i, RioDecode.decode(item.getWrLink().get(i), "UTF-8"));
        }

        for (int i = 0; i < linkNameSize; i++) {
            // Link names are decoded the same way as links, each to its own list length.
            item.getWrLinkName().set(i, RioDecode.decode(item.getWrLinkName().get(i), "UTF-8"));
        }
    }

    // 게시판에 첨부된 파일에 대한 디코딩 처리 로직이다.
    public static void decodeBoardListFileResult(final ArrayList<BoardListFileItemEx> item) {
        // Decodes a standalone list of attached files through the same per-file routine used for
        // posts.
        final int max = item.size();

        for (int i = 0; i < max; i++) {
            DecodeUTF8.decodeBoardListFile(item.get(i));
        }
    }

    // 게시판에 첨부된 파일에 대한 디코딩 처리 로직이다.
    public static void decodeBoardListFile(final BoardListFileItemEx item) {
        // Four file fields are decoded. This method is also the worker for files nested in board
        // posts, so a change here affects both paths.
        item.setBfUrl(RioDecode.decode(item.getBfUrl(), "UTF-8"));
        item.setBfFile(RioDecode.decode(item.getBfFile(), "UTF-8"));
        item.setBfContent(RioDecode.decode(item.getBfContent(), "UTF-8"));
        item.setBfDatetime(RioDecode.decode(item.getBfDatetime(), "UTF-8"));
    }

    // 친구 목록에 대한 디코딩 처리 로직이다.
    public static void decodeFriendList(final ArrayList<FriendListResultItemEx> item) {
        // Hands each friend entry to the single-item overload below.
        final int max = item.size();

        for (int i = 0; i < max; i++) {
            DecodeUTF8.decodeFriendList(item.get(i));
        }
    }

    // 친구 목록에 대한 디코딩 처리 로직이다.
    public static void decodeFriendList(final FriendListResultItemEx item) {
        // Both member ids of the friend relation are decoded along with the display fields and the
        // frAccept value.
        item.setFrSendMbId(RioDecode.decode(item.getFrSendMbId(), "UTF-8"));
        item.setFrRecvMbId(RioDecode.decode(item.getFrRecvMbId(), "UTF-8"));
        item.setMbPicture(RioDecode.decode(item.getMbPicture(), "UTF-8"));
        item.setMbNick(RioDecode.decode(item.getMbNick(), "UTF-8"));
        item.setMbBabyName(RioDecode.decode(item.getMbBabyName(), "UTF-8"));
        item.setMbBabyBirth(RioDecode.decode(item.getMbBabyBirth(), "UTF-8"));
        item.setFrAccept(RioDecode.decode(item.getFrAccept(), "UTF-8"));
    }

    // 쪽지 목록에 대한 디코딩 처리 로직이다.
    public static void decodeMemoList(final ArrayList<MemoListResultItemEx> item) {
        // Hands each memo to the single-item overload below.
        final int max = item.size();

        for (int i = 0; i < max; i++) {
            DecodeUTF8.decodeMemoList(item.get(i));
        }
    }

    // 쪽지 목록에 대한 디코딩 처리 로직이다.
    public static void decodeMemoList(final MemoListResultItemEx item) {
        // Send and receive ids and times, the delete flag and the memo text are decoded, then the
        // sender's profile fields that are shown with the memo.
        item.setMeSendMbId(RioDecode.decode(item.getMeSendMbId(), "UTF-8"));
        item.setMeRecvMbId(RioDecode.decode(item.getMeRecvMbId(), "UTF-8"));
        item.setMeSendDatetime(RioDecode.decode(item.getMeSendDatetime(), "UTF-8"));
        item.setMeRecvDatetime(RioDecode.decode(item.getMeRecvDatetime(), "UTF-8"));
        item.setMeDel(RioDecode.decode(item.getMeDel(), "UTF-8"));
        item.setMeMemo(RioDecode.decode(item.getMeMemo(), "UTF-8"));
        item.setMbNick(RioDecode.decode(item.getMbNick(), "UTF-8"));
        item.setMbPicture(RioDecode.decode(item.getMbPicture(), "UTF-8"));
        item.setMbBirth(RioDecode.decode(item.getMbBirth(), "UTF-8"));
        item.setMbBabyName(RioDecode.decode(item.getMbBabyName(), "UTF-8"));
        item.setMbBabyBirth(RioDecode.decode(item.getMbBabyBirth(), "UTF-8"));
    }
}
