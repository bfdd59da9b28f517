/*
 * Holds the text labels from a server configuration reply, read from a JSON object whose keys are
 * digit strings such as "0", "17" or "365". Gson fills each private String field by matching the
 * key in its @SerializedName annotation. A field stays null when its key is absent or its value is
 * JSON null, and keys with no matching field are skipped. Nothing in the class writes the fields
 * after parsing, so callers only read them through getters. Most getters return the stored string
 * unchanged, many pass it through MultiLanguageHelper.getFormatText first, and getTextReadNum
 * alone turns a null into an empty string before formatting.
 */
package cn.calsaza.nativeui.server.resp;

import cn.calsaza.function.helper.MultiLanguageHelper;

import com.google.gson.annotations.SerializedName;

/**
 * A pure data holder with no declared constructor and no setters. Gson builds it with the implicit
 * no-argument constructor and sets the private fields by reflection. To add a label, declare a
 * non-static, non-transient String field with a key not yet used here, then add a getter to expose
 * it. Gson's default exclusions skip static and transient fields, and it rejects a class in which
 * two fields claim the same serialized name. If an instance is written back with Gson's default
 * settings, null fields are left out of the output.
 */
public class TextSiteConfigResp {


    /**
     * Fields are not declared in key order: this one takes key 288, while the run below starts
     * near key 0. Gson matches on the annotation string alone, so neither declaration order nor
     * the field name decides which JSON entry lands here. For {"288":"abc"}, textMy ends as "abc"
     * and every other field stays null.
     */
    @SerializedName("288")
    private String textMy;

    /**
     * Key 289. Its getter getTextAd returns it without any formatting step, so a missing key
     * reaches the caller as null.
     */
    @SerializedName("289")
    private String textAd;



    /**
     * Key 286 sits between keys 285 and 287, whose fields are declared much further down next to
     * textAllChannel and textMediaNum. Moving this declaration there would not change parsing,
     * since the key travels with the annotation.
     */
    @SerializedName("286")
    private String textNews;

    /**
     * Keys 69 and 70 are declared here, ahead of the 0 to 9 block. In the main run below, key 68
     * is followed directly by 71, so this pair fills that gap. textCityAtivity is returned raw,
     * while the getter for textSignNum formats its value.
     */
    @SerializedName("69")
    private String textCityAtivity;
    @SerializedName("70")
    private String textSignNum;

    /**
     * Ten fields take keys 0 through 9, one key each, declared in the order 2, 0, 6, 3, 1, 4, 5,
     * 7, 8, 9. Their getters return each value unchanged, so a payload holding only {"0":"abc"}
     * leaves conToolMarket at "abc" and the other nine at null.
     */
    @SerializedName("2")
    private String conToolBusStation;
    @SerializedName("0")
    private String conToolMarket;
    @SerializedName("6")
    private String conToolGasStation;
    @SerializedName("3")
    private String conToolBookStore;
    @SerializedName("1")
    private String conToolHospital;
    @SerializedName("4")
    private String conToolGym;
    @SerializedName("5")
    private String conToolServiceHall;
    @SerializedName("7")
    private String conToolPoliceStation;
    @SerializedName("8")
    private String conToolPark;
    /**
     * Key 9 closes the block. Changing any key in this block to one already used elsewhere in the
     * class would make Gson refuse the whole type, not just this field.
     */
    @SerializedName("9")
    private String conToolAll;

    /**
     * Keys 10 through 16 feed seven tab labels, declared in key order. Their getters are written
     * on one line each but behave like the rest: they return the stored value, or null.
     */
    @SerializedName("10")
    private String tabEstateRecommend;
    @SerializedName("11")
    private String tabEstateResold;
    @SerializedName("12")
    private String tabEstateRent;
    @SerializedName("13")
    private String tabEnterpriseRecruit;
    @SerializedName("14")
    private String tabShortRecruit;
    @SerializedName("15")
    private String tabShortApply;
    @SerializedName("16")
    private String tabNewestResume;


    /**
     * From key 17 on, the declarations mostly follow rising key order, one key per field, up to
     * 68. The run resumes at 71 after the 69 and 70 pair declared near the top.
     */
    @SerializedName("17")
    private String textNoData;

    @SerializedName("18")
    private String textViewMore;

    @SerializedName("19")
    private String textLifeInfo;

    /**
     * Key 20. Unlike its plain neighbours, this value reaches callers only through
     * MultiLanguageHelper.getFormatText in getTextInfoCommentNum. The same is true of key 21
     * below.
     */
    @SerializedName("20")
    private String textInfoCommentNum;

    @SerializedName("21")
    private String textInfoPublishTime;

    @SerializedName("22")
    private String textConTool;


    @SerializedName("23")
    private String textCityResold;

    @SerializedName("24")
    private String textYellowBook;

    @SerializedName("25")
    private String textRecommendEstate;

    /**
     * Keys 26 and 27 are both passed through the formatting helper in their getters. The fields
     * are private and there is no raw accessor, so a caller never sees the stored string for them
     * directly.
     */
    @SerializedName("26")
    private String textEstatePriceUnit;

    @SerializedName("27")
    private String textEstateSize;
    @SerializedName("28")
    private String textPhone;

    @SerializedName("29")
    private String textFullView;

    @SerializedName("30")
    private String textSandTable;

    /**
     * Keys 31 to 34 hold four labels declared one after another. Each getter returns its field as
     * Gson left it.
     */
    @SerializedName("31")
    private String textForSale;
    @SerializedName("32")
    private String textOnSale;
    @SerializedName("33")
    private String textOutOfSale;
    @SerializedName("34")
    private String textEndSale;

    @SerializedName("35")
    private String textResoldHouse;
    @SerializedName("36")
    private String textRentHouse;
    @SerializedName("37")
    private String textNewHouse;

    @SerializedName("38")
    private String textHouseInfo;
    @SerializedName("39")
    private String textManager;
    @SerializedName("40")
    private String textHouseMap;

    /**
     * Keys 41 to 44 form a block whose getters, getTextEstateTotalPrice through getTextRentSize,
     * all go through the formatting helper.
     */
    @SerializedName("41")
    private String textEstateTotalPrice;
    @SerializedName("42")
    private String textEstateAvgPrice;
    @SerializedName("43")
    private String textMonthRental;
    @SerializedName("44")
    private String textRentSize;

    @SerializedName("45")
    private String textRecruitApply;

    @SerializedName("46")
    private String textJobHunting;
    @SerializedName("47")
    private String textPeopleHunting;
    @SerializedName("48")
    private String textTop;
    @SerializedName("49")
    private String textHurry;

    /**
     * Keys 50 to 52 are formatted on read by their getters. The name of the key 52 field is the
     * one the getter uses, so renaming it means changing both; parsing would be unaffected because
     * the key stays in the annotation.
     */
    @SerializedName("50")
    private String textAge;

    @SerializedName("51")
    private String textExpectPosition;

    @SerializedName("52")
    private String textExcpectLocation;

    @SerializedName("53")
    private String textNewestEnterprise;

    @SerializedName("54")
    private String textCareerNews;

    /**
     * Key 55, also formatted on read by getTextReruitPositionNum.
     */
    @SerializedName("55")
    private String textReruitPositionNum;

    @SerializedName("56")
    private String textRecommendBusiness;

    @SerializedName("57")
    private String textVideo;

    @SerializedName("58")
    private String textSearch;
    @SerializedName("59")
    private String textSearchHint;
    @SerializedName("60")
    private String textHistorySearch;
    @SerializedName("61")
    private String textHotSearch;

    @SerializedName("62")
    private String textDating;
    @SerializedName("63")
    private String textNearbyDynamic;

    @SerializedName("64")
    private String textDatingAds;

    @SerializedName("65")
    private String textFlashSale;

    @SerializedName("66")
    private String textJobRecruit;
    @SerializedName("67")
    private String textLookForJob;

    @SerializedName("68")
    private String textMore;

    /**
     * Keys 71 to 73 resume the rising run after the 69 and 70 pair declared near the top of the
     * class.
     */
    @SerializedName("71")
    private String textRentHouseRes;
    @SerializedName("72")
    private String textRentHouseResAds;
    @SerializedName("73")
    private String textViewMoreHouseRes;

    @SerializedName("74")
    private String textClassifiedInfo;
    @SerializedName("75")
    private String textClassifiedInfoAds;
    @SerializedName("76")
    private String textViewMoreInfo;

    /**
     * Keys 77 and 79 are formatted by their getters, while key 78 between them is returned raw. A
     * caller cannot tell which treatment a label gets from the field type alone; only the getter
     * body shows it.
     */
    @SerializedName("77")
    private String textItemPrice;
    @SerializedName("78")
    private String textPriceNegotiate;
    @SerializedName("79")
    private String textImgNum;

    @SerializedName("80")
    private String textRecommendBusinessAds;

    @SerializedName("81")
    private String textViewMoreBusiness;
    @SerializedName("82")
    private String textJobApplyRecruit;
    @SerializedName("83")
    private String textJobApplyRecruitAds;
    @SerializedName("84")
    private String textViewMoreJobs;

    @SerializedName("85")
    private String textDelivered;
    /**
     * Key 86 is formatted on read; keys 85 and 87 on either side are not.
     */
    @SerializedName("86")
    private String textFlashSaleHourField;
    @SerializedName("87")
    private String textForFree;
    /**
     * From key 88 to key 91 the field names drop the text prefix used elsewhere (skip,
     * newestVersion, initHint, networkErrorHint). The prefix has no effect on parsing. Of these
     * four, only newestVersion is formatted by its getter.
     */
    @SerializedName("88")
    private String skip;

    @SerializedName("89")
    private String newestVersion;

    @SerializedName("90")
    private String initHint;
    @SerializedName("91")
    private String networkErrorHint;

    /**
     * Keys 92 to 95 are plain strings that their getters return unchanged.
     */
    @SerializedName("92")
    private String textChooseAlbumStyle;

    @SerializedName("93")
    private String textAlbum;
    @SerializedName("94")
    private String textCapture;
    @SerializedName("95")
    private String textFile;

    /**
     * Keys 96 to 100 run in order, and none of them has a formatting getter.
     */
    @SerializedName("96")
    private String textSelectCity;
    @SerializedName("97")
    private String textTypeSearchCity;
    @SerializedName("98")
    private String textCurrentLocCity;
    @SerializedName("99")
    private String textLocRetry;
    @SerializedName("100")
    private String textInLocate;

    /**
     * Keys 101 to 109 form an unbroken run of plain strings, each read back as stored or as null.
     */
    @SerializedName("101")
    private String textRecordTimeTooShort;
    @SerializedName("102")
    private String textLoginFirstHint;
    @SerializedName("103")
    private String textChooseCategoryHint;
    @SerializedName("104")
    private String textChooseAddressHint;
    @SerializedName("105")
    private String textChooseCityHint;
    @SerializedName("106")
    private String textFillInTitle;
    @SerializedName("107")
    private String textFillInPostContent;
    @SerializedName("108")
    private String textInUploadVideo;
    @SerializedName("109")
    private String textUploadFailed;

    @SerializedName("110")
    private String textInParse;

    @SerializedName("111")
    private String textParseFailed;

    @SerializedName("112")
    private String textInUploadPic;

    @SerializedName("113")
    private String textInUploadVoice;

    @SerializedName("114")
    private String textDataException;

    @SerializedName("115")
    private String textInLocateHint;

    @SerializedName("116")
    private String textDownloadMapHint;

    /**
     * Key 117 is the only value in the 110 to 119 range whose getter formats it.
     */
    @SerializedName("117")
    private String textNaviSomeWhere;

    @SerializedName("118")
    private String textWriteATitle;
    @SerializedName("119")
    private String textPublish;

    @SerializedName("120")
    private String textSaveToAlbum;
    @SerializedName("121")
    private String textFilter;
    @SerializedName("122")
    private String textQuiteSlow;
    @SerializedName("123")
    private String textSlow;
    @SerializedName("124")
    private String textNormal;

    @SerializedName("125")
    private String textFast;
    @SerializedName("126")
    private String textQuiteFast;
    @SerializedName("127")
    private String textPleaseWait;

    @SerializedName("128")
    private String textAllPics;

    @SerializedName("129")
    private String textUpgradeVIPHint;

    @SerializedName("130")
    private String textTapAndSpeak;

    @SerializedName("131")
    private String textTypeSomething;
    @SerializedName("132")
    private String textImage;
    @SerializedName("133")
    private String textLikeOperateHint;
    @SerializedName("134")
    private String textOnTheDirectionalStealth;
    @SerializedName("135")
    private String textRefuseToOpenDynamic;
    @SerializedName("136")
    private String textRefuseToOpemAlbum;

    @SerializedName("137")
    private String textPublishPost;

    @SerializedName("138")
    private String textPost;

    @SerializedName("139")
    private String textPostTitleHint;

    @SerializedName("140")
    private String textPostContentHint;
    /**
     * Key 141 is followed directly by 143. No field takes key 142, so a payload entry under that
     * key is dropped when Gson parses and is not kept anywhere on the instance.
     */
    @SerializedName("141")
    private String textSelectAddress;
    @SerializedName("143")
    private String textBack;

    @SerializedName("144")
    private String textOnlineVideoAddress;

    @SerializedName("145")
    private String textPasteVideoUrl;

    @SerializedName("146")
    private String textUpload;
    @SerializedName("147")
    private String textCancel;

    @SerializedName("148")
    private String textConfirm;
    @SerializedName("149")
    private String textFillInBounty;

    @SerializedName("150")
    private String textPleaseFillIn;

    @SerializedName("151")
    private String textBountyAnswerHint;

    @SerializedName("152")
    private String textRecordAgaign;
    @SerializedName("153")
    private String textFinish;

    @SerializedName("154")
    private String textTap;

    @SerializedName("155")
    private String textRecord;

    @SerializedName("156")
    private String textTapAndStartRecord;
    @SerializedName("157")
    private String textClickAndStartRecord;

    @SerializedName("158")
    private String textSearchAround;

    @SerializedName("159")
    private String textPostCategory;
    @SerializedName("160")
    private String textTypeTitle;
    /**
     * Key 161 is formatted on read by getTextFinishPicNum; the fields for keys 159, 160, 162 and
     * 163 around it are not.
     */
    @SerializedName("161")
    private String textFinishPicNum;

    @SerializedName("162")
    private String textNoLocation;
    @SerializedName("163")
    private String textChooseVideo;
    @SerializedName("164")
    private String textPostSuccess;

    @SerializedName("165")
    private String textVideoTooLarge;
    @SerializedName("166")
    private String textVideoPathNoEmpty;

    /**
     * Keys 167 to 170 are all formatted on read; key 171 right after them is returned raw.
     */
    @SerializedName("167")
    private String textInLiveDuration;

    @SerializedName("168")
    private String textOnLineNum;

    @SerializedName("169")
    private String textViewNum;

    @SerializedName("170")
    private String textLiveTimeExpired;

    @SerializedName("171")
    private String textLiveExitHint;

    @SerializedName("172")
    private String textSaySomething;

    @SerializedName("173")
    private String textHot;

    /**
     * Keys 174 to 182 hold nine labels whose names are used as they stand. All nine getters return
     * their fields unchanged.
     */
    @SerializedName("174")
    private String textImgOriginal;
    @SerializedName("175")
    private String textChiHuang;
    @SerializedName("176")
    private String textFenTao;
    @SerializedName("177")
    private String textHaiLan;
    @SerializedName("178")
    private String textHongRun;
    @SerializedName("179")
    private String textHuiBai;
    @SerializedName("180")
    private String textJingDian;
    @SerializedName("181")
    private String textMaiCha;
    @SerializedName("182")
    private String textNongLie;

    /**
     * Keys 183 to 185, returned raw by their getters.
     */
    @SerializedName("183")
    private String textBaiduMap;
    @SerializedName("184")
    private String textGaodeMap;
    @SerializedName("185")
    private String textGoogleMap;

    @SerializedName("186")
    private String textCheckAndUpdate;
    @SerializedName("187")
    private String textInDownload;

    /**
     * Keys 188 to 195 are a run of eight plain strings. Two more fields whose names end in
     * Permission take keys 219 and 238 and are declared further down.
     */
    @SerializedName("188")
    private String textRequestPermission;
    @SerializedName("189")
    private String textGoSetting;
    @SerializedName("190")
    private String textRecordPermisson;
    @SerializedName("191")
    private String textLocationPermission;
    @SerializedName("192")
    private String textCallPhonePermission;
    @SerializedName("193")
    private String textRecordAndCameraPermission;
    @SerializedName("194")
    private String textCameraPermission;
    @SerializedName("195")
    private String textSendMsgPermission;

    /**
     * Keys 196 to 218 are declared here, but their getters are written first in the class, before
     * getConToolMarket. Getter order has no link to key order or declaration order.
     */
    @SerializedName("196")
    private String textFindCommunity;
    @SerializedName("197")
    private String textEstateNews;

    @SerializedName("198")
    private String textMortgageCalculation;
    @SerializedName("199")
    private String textCustomerPhone;

    @SerializedName("200")
    private String textBuySellRentRental;

    @SerializedName("201")
    private String textFindManager;

    @SerializedName("202")
    private String textSaveTimeAndConvenient;

    @SerializedName("203")
    private String textViewAllManager;

    @SerializedName("204")
    private String textDelegateDirectly;
    @SerializedName("205")
    private String textHouseActivity;
    @SerializedName("206")
    private String textSign;

    @SerializedName("207")
    private String textSpecialEstate;
    @SerializedName("208")
    private String textIntermediaryStore;

    @SerializedName("209")
    private String textEnterStore;
    @SerializedName("210")
    private String textRent;
    @SerializedName("211")
    private String textSell;

    @SerializedName("212")
    private String textTeam;
    @SerializedName("213")
    private String textDeal;
    @SerializedName("214")
    private String textEstateMarketNews;

    /**
     * Key 215 is formatted on read. Key 218 a few lines below is formatted too, and its getter
     * also guards against null.
     */
    @SerializedName("215")
    private String textAveragePriceUnitEN;
    @SerializedName("216")
    private String textPricePending;

    @SerializedName("217")
    private String textPending;

    /**
     * Key 218. Its getter is the only one in the class that checks the field for null before using
     * it.
     */
    @SerializedName("218")
    private String textReadNum;
    @SerializedName("219")
    private String textWriteStoragePermission;

    @SerializedName("220")
    private String textHasSaveImageToAlbum;
    @SerializedName("221")
    private String textSaveImage;

    @SerializedName("222")
    private String textRecruitSearchHint;

    @SerializedName("223")
    private String textNewestRecommendEnterprise;
    @SerializedName("224")
    private String textNewestRecruitPosition;

    @SerializedName("225")
    private String textShowMore;

    @SerializedName("226")
    private String textDial;
    @SerializedName("227")
    private String textInLoading;

    /**
     * Keys 228 to 231, plain on read.
     */
    @SerializedName("228")
    private String textFullTimeJob;
    @SerializedName("229")
    private String textPartTimeJob;
    @SerializedName("230")
    private String textTemporaryJob;
    @SerializedName("231")
    private String textPractiseJob;

    @SerializedName("232")
    private String textResoldSearchHint;
    @SerializedName("233")
    private String textNewestSettleStore;

    @SerializedName("234")
    private String textBusiness;
    @SerializedName("235")
    private String textPerson;
    @SerializedName("236")
    private String textRecommendInfo;
    @SerializedName("237")
    private String textRecommendStore;

    @SerializedName("238")
    private String textCameraStoragePermission;

    /**
     * Keys 239, 240 and 241 are formatted on read, as is key 244 a few lines below.
     */
    @SerializedName("239")
    private String textPostUserCount;
    @SerializedName("240")
    private String textPostViewCount;

    @SerializedName("241")
    private String textTodayPostCount;
    @SerializedName("242")
    private String textPostSearchHint;

    @SerializedName("243")
    private String textCheckIn;

    @SerializedName("244")
    private String textPersonReadNum;

    @SerializedName("245")
    private String textRecommendTop;

    @SerializedName("246")
    private String textNewestPost;

    @SerializedName("247")
    private String textImagePost;

    @SerializedName("248")
    private String textVideoPost;

    @SerializedName("249")
    private String textSpecialArea;
    @SerializedName("250")
    private String textGoodChoiceForYou;

    @SerializedName("251")
    private String textTakeOutSearchHint;

    /**
     * Keys 252 to 258, seven in a row, all go through the formatting helper in their getters.
     */
    @SerializedName("252")
    private String textMonthSales;
    @SerializedName("253")
    private String textStartPrice;
    @SerializedName("254")
    private String textDeliveryPrice;
    @SerializedName("255")
    private String textFullReduction;
    @SerializedName("256")
    private String textDeliveryDuration;
    @SerializedName("257")
    private String textFirstDiscountInfo;
    @SerializedName("258")
    private String textDiscountInfo;

    @SerializedName("259")
    private String textApplyAddFriend;
    @SerializedName("260")
    private String textAddFriend;
    @SerializedName("261")
    private String textAgree;
    /**
     * Key 262 is the only one of keys 259 to 272 whose getter formats it.
     */
    @SerializedName("262")
    private String textSendToSomeOne;
    /**
     * Key 264 is declared before key 263. Gson ignores declaration order, so each value still
     * lands in the field named by its own key: {"263":"a","264":"b"} gives textSend "a" and
     * textSearchFriend "b".
     */
    @SerializedName("264")
    private String textSearchFriend;
    @SerializedName("263")
    private String textSend;
    @SerializedName("265")
    private String textSendLocation;
    @SerializedName("266")
    private String textSearchLocation;
    @SerializedName("267")
    private String textApplyMsg;
    @SerializedName("268")
    private String textLocation;
    @SerializedName("269")
    private String textCaptureAndShot;

    @SerializedName("270")
    private String textRecommendFriend;
    @SerializedName("271")
    private String textAddFriendSuccess;
    @SerializedName("272")
    private String textAddFriendFailed;

    /**
     * Keys 273 to 285 run in order and are all plain. Keys 286, 288 and 289 belong to fields at
     * the top of the class, and 287 follows at the end of this run.
     */
    @SerializedName("273")
    private String textOverallNav;
    @SerializedName("274")
    private String textHomepage;

    @SerializedName("275")
    private String textMessage;
    @SerializedName("276")
    private String textVipCenter;
    @SerializedName("277")
    private String textMyPage;

    @SerializedName("278")
    private String textToastAccountOffline;
    @SerializedName("279")
    private String textSticky;
    @SerializedName("280")
    private String textSpecific;
    @SerializedName("281")
    private String textGoSpecific;
    @SerializedName("282")
    private String textEveryonesConcern;
    @SerializedName("283")
    private String textConcern;
    @SerializedName("284")
    private String textHasConcern;
    @SerializedName("285")
    private String textAllChannel;
    /**
     * Key 287 skips past 286, which belongs to textNews near the top. The next field resumes at
     * 290.
     */
    @SerializedName("287")
    private String textMediaNum;

    /**
     * Keys 290 to 297 are returned raw by their getters.
     */
    @SerializedName("290")
    private String textClickStart;
    @SerializedName("291")
    private String textContinueLive;

    @SerializedName("292")
    private String textLiveCharsLimit;
    @SerializedName("293")
    private String textShare;
    @SerializedName("294")
    private String textLongAndRecord;

    @SerializedName("295")
    private String textPublishVideoHint;

    @SerializedName("296")
    private String textFollowSuccess;

    @SerializedName("297")
    private String textRewards;

    @SerializedName("298")
    private String textReport;
    /**
     * Key 299 is formatted on read; keys 298 and 300 to 303 around it are not.
     */
    @SerializedName("299")
    private String textReportSomeOneVideo;
    @SerializedName("300")
    private String textFillInContactPhone;
    @SerializedName("301")
    private String textSelectReportCategory;
    @SerializedName("302")
    private String textFillInReportHint;
    @SerializedName("303")
    private String textSubmit;

    /**
     * Keys 304 to 307 and 309 are formatted on read; key 308 is not.
     */
    @SerializedName("304")
    private String textNumberOfComment;
    @SerializedName("305")
    private String textViewComment;

    @SerializedName("306")
    private String textNumberOfReply;
    /**
     * Keys 309, 308 and 307 are declared in falling order. Each field still receives only the
     * entry for its own key, so reordering these three lines changes nothing at parse time.
     */
    @SerializedName("309")
    private String textReplySomeone;
    @SerializedName("308")
    private String textSpeakYourOpinion;

    @SerializedName("307")
    private String textNumberOfSameCommodity;

    @SerializedName("310")
    private String textMyAlbum;

    /**
     * Key 311 is formatted on read; keys 310 and 312 to 315 are returned raw.
     */
    @SerializedName("311")
    private String textNumberOfPhotos;
    @SerializedName("312")
    private String textPreview;
    @SerializedName("313")
    private String textCannotSelectVideoInPic;
    @SerializedName("314")
    private String textCannotSelectPicInVideo;
    @SerializedName("315")
    private String textSelectVideo;

    @SerializedName("316")
    private String textFrontCamera;
    @SerializedName("317")
    private String textBackCamera;
    @SerializedName("318")
    private String textBeauty;
    @SerializedName("319")
    private String textFlashLight;

    @SerializedName("3120")
    private String textCapture15Seconds;
    @SerializedName("321")
    private String textCapture60Seconds;

    /**
     * Keys 322 to 329 are plain strings.
     */
    @SerializedName("322")
    private String textCaptureRetry;
    @SerializedName("323")
    private String textConfirmDeleteLastVideoPart;
    @SerializedName("324")
    private String textDelete;
    @SerializedName("325")
    private String textExit;
    @SerializedName("326")
    private String textCaptureVideoRetry;
    @SerializedName("327")
    private String textVideoTooFullToDelete;

    @SerializedName("328")
    private String textInUpload;

    @SerializedName("329")
    private String textStandard;
    @SerializedName("330")
    private String textCheckCurrentCity;
    @SerializedName("331")
    private String textToggleCity;

    /**
     * Key 332 is formatted on read; keys 333 and 334 are not.
     */
    @SerializedName("332")
    private String textRewardsToSomeone;
    @SerializedName("333")
    private String textOtherMoneyRewards;
    @SerializedName("334")
    private String textMaxRewardsLimit;

    @SerializedName("335")
    private String textPrivacyGuide;

    /**
     * Key 336 is formatted on read, while key 337 just below is returned as stored.
     */
    @SerializedName("336")
    private String textPrivacyTip1;
    @SerializedName("337")
    private String textPrivacyTip2;
    @SerializedName("338")
    private String textIKnow;
    /**
     * Keys 339 to 342: the first two are returned raw, the last two go through the formatting
     * helper.
     */
    @SerializedName("339")
    private String textLiveImageMsg;
    @SerializedName("340")
    private String textLiveRedPacketMsg;
    @SerializedName("341")
    private String textLiveGiftMsg;
    @SerializedName("342")
    private String textLiveRewardMsg;

    /**
     * Keys 343 to 352 are all plain.
     */
    @SerializedName("343")
    private String textCopyLink;

    @SerializedName("344")
    private String textCopySuccess;

    @SerializedName("345")
    private String textDisagree;

    @SerializedName("346")
    private String textMall;

    @SerializedName("347")
    private String textCategory;

    @SerializedName("348")
    private String textShoppingCart;
    @SerializedName("349")
    private String textCommodity;

    @SerializedName("350")
    private String textShop;
    @SerializedName("351")
    private String textTypeCommodityKeywords;
    @SerializedName("352")
    private String textSelectionActivity;

    /**
     * In the run from key 353 to 361, only keys 353 and 361 are formatted on read. Key 355 is
     * returned raw.
     */
    @SerializedName("353")
    private String textFlashSalesHour;
    @SerializedName("354")
    private String textSecKill;
    @SerializedName("355")
    private String textNumberOfCommodity;
    @SerializedName("356")
    private String textSalesRank;
    @SerializedName("357")
    private String textSpecialRank;
    @SerializedName("358")
    private String textHotRank;
    @SerializedName("359")
    private String textPopularRank;
    @SerializedName("360")
    private String textUpdateEvery12Clock;
    @SerializedName("361")
    private String textNumberOfCommoditySales;

    /**
     * The last two fields take keys 363 and 365. Keys 362 and 364 have no field here, so Gson
     * skips those entries.
     */
    @SerializedName("363")
    private String textToBeStart;
    @SerializedName("365")
    private String textSelectionCommodity;

    /**
     * Plain getters like this one return the field exactly as Gson left it: the JSON string, or
     * null when the key was missing or held JSON null. A caller that sets the result on a view or
     * joins it into other text has to handle that null itself.
     */
    public String getTextFindCommunity() {
        return textFindCommunity;
    }

    public String getTextEstateNews() {
        return textEstateNews;
    }

    public String getTextMortgageCalculation() {
        return textMortgageCalculation;
    }

    public String getTextCustomerPhone() {
        return textCustomerPhone;
    }

    public String getTextBuySellRentRental() {
        return textBuySellRentRental;
    }

    public String getTextFindManager() {
        return textFindManager;
    }

    public String getTextSaveTimeAndConvenient() {
        return textSaveTimeAndConvenient;
    }

    public String getTextViewAllManager() {
        return textViewAllManager;
    }

    public String getTextDelegateDirectly() {
        return textDelegateDirectly;
    }

    public String getTextHouseActivity() {
        return textHouseActivity;
    }

    public String getTextSign() {
        return textSign;
    }

    public String getTextSpecialEstate() {
        return textSpecialEstate;
    }

    public String getTextIntermediaryStore() {
        return textIntermediaryStore;
    }

    public String getTextEnterStore() {
        return textEnterStore;
    }

    public String getTextRent() {
        return textRent;
    }

    public String getTextSell() {
        return textSell;
    }

    public String getTextTeam() {
        return textTeam;
    }

    public String getTextDeal() {
        return textDeal;
    }

    public String getTextEstateMarketNews() {
        return textEstateMarketNews;
    }

    /**
     * Unlike the plain getters, this one passes the stored value through
     * MultiLanguageHelper.getFormatText and returns that helper's result. A change in the helper
     * therefore changes what every formatting getter in this class returns. The field is passed
     * even when it is null; what happens then depends on the helper.
     */
    public String getTextAveragePriceUnitEN() {
        return MultiLanguageHelper.getFormatText(textAveragePriceUnitEN);
    }

    public String getTextPricePending() {
        return textPricePending;
    }

    public String getTextPending() {
        return textPending;
    }

    /**
     * The only getter here with a null check. When key 218 was absent or null, it returns "" and
     * never calls MultiLanguageHelper.getFormatText; otherwise it returns the helper's output. For
     * {"218":"abc"} the call made is getFormatText("abc"), and with no key 218 the call is
     * skipped.
     */
    public String getTextReadNum() {
        return textReadNum == null ? "" : MultiLanguageHelper.getFormatText(textReadNum);
    }

    /**
     * The conTool getters are listed here in key order, 0 through 9, unlike the field declarations
     * above. Each returns its field raw.
     */
    public String getConToolMarket() {
        return conToolMarket;
    }

    public String getConToolHospital() {
        return conToolHospital;
    }

    public String getConToolBusStation() {
        return conToolBusStation;
    }

    public String getConToolBookStore() {
        return conToolBookStore;
    }

    public String getConToolGym() {
        return conToolGym;
    }

    public String getConToolServiceHall() {
        return conToolServiceHall;
    }

    public String getConToolGasStation() {
        return conToolGasStation;
    }

    public String getConToolPoliceStation() {
        return conToolPoliceStation;
    }

    public String getConToolPark() {
        return conToolPark;
    }

    public String getConToolAll() {
        return conToolAll;
    }

    /**
     * One-line getters for keys 10 to 16. They behave the same as the multi-line getters.
     */
    public String getTabEstateRecommend() { return tabEstateRecommend; }

    public String getTabEstateResold() { return tabEstateResold; }

    public String getTabEstateRent() { return tabEstateRent; }

    public String getTabEnterpriseRecruit() { return tabEnterpriseRecruit; }

    public String getTabShortRecruit() { return tabShortRecruit; }

    public String getTabShortApply() { return tabShortApply; }

    public String getTabNewestResume() { return tabNewestResume; }

    /**
     * Key 17. It returns null rather than any fallback when the server sent nothing for this key.
     */
    public String getTextNoData() {
        return textNoData;
    }

    public String getTextViewMore() {
        return textViewMore;
    }

    public String getTextLifeInfo() {
        return textLifeInfo;
    }

    /**
     * Formatting getter for key 20. Nothing is cached here, so each call runs the helper again on
     * the stored string; a caller in a list binder pays that cost on every bind.
     */
    public String getTextInfoCommentNum() {
        return MultiLanguageHelper.getFormatText(textInfoCommentNum);
    }

    /**
     * Key 21 through the helper. As in getTextInfoCommentNum, the field is not checked for null
     * first.
     */
    public String getTextInfoPublishTime() {
        return MultiLanguageHelper.getFormatText(textInfoPublishTime);
    }

    public String getTextConTool() {
        return textConTool;
    }

    public String getTextCityResold() {
        return textCityResold;
    }

    public String getTextYellowBook() {
        return textYellowBook;
    }

    public String getTextRecommendEstate() {
        return textRecommendEstate;
    }

    /**
     * Keys 26 and 27 come back only through the helper, in this getter and the next.
     */
    public String getTextEstatePriceUnit() {
        return MultiLanguageHelper.getFormatText(textEstatePriceUnit);
    }

    public String getTextEstateSize() {
        return MultiLanguageHelper.getFormatText(textEstateSize);
    }

    public String getTextPhone() {
        return textPhone;
    }

    public String getTextFullView() {
        return textFullView;
    }

    public String getTextSandTable() {
        return textSandTable;
    }

    public String getTextForSale() {
        return textForSale;
    }

    public String getTextOnSale() {
        return textOnSale;
    }

    public String getTextOutOfSale() {
        return textOutOfSale;
    }

    public String getTextEndSale() {
        return textEndSale;
    }

    public String getTextResoldHouse() {
        return textResoldHouse;
    }

    public String getTextRentHouse() {
        return textRentHouse;
    }

    public String getTextNewHouse() {
        return textNewHouse;
    }

    public String getTextHouseInfo() {
        return textHouseInfo;
    }

    public String getTextManager() {
        return textManager;
    }

    public String getTextHouseMap() {
        return textHouseMap;
    }

    /**
     * The first of four formatting getters in a row, for keys 41 to 44.
     */
    public String getTextEstateTotalPrice() {
        return MultiLanguageHelper.getFormatText(textEstateTotalPrice);
    }

    public String getTextEstateAvgPrice() {
        return MultiLanguageHelper.getFormatText(textEstateAvgPrice);
    }

    public String getTextMonthRental() {
        return MultiLanguageHelper.getFormatText(textMonthRental);
    }

    public String getTextRentSize() {
        return MultiLanguageHelper.getFormatText(textRentSize);
    }

    public String getTextRecruitApply() {
        return textRecruitApply;
    }

    public String getTextJobHunting() {
        return textJobHunting;
    }

    public String getTextPeopleHunting() {
        return textPeopleHunting;
    }

    public String getTextTop() {
        return textTop;
    }

    public String getTextHurry() {
        return textHurry;
    }

    /**
     * Keys 50 to 52 go through the helper, so the returned value can differ from the stored one by
     * whatever that helper changes.
     */
    public String getTextAge() {
        return MultiLanguageHelper.getFormatText(textAge);
    }

    public String getTextExpectPosition() {
        return MultiLanguageHelper.getFormatText(textExpectPosition);
    }

    public String getTextExcpectLocation() {
        return MultiLanguageHelper.getFormatText(textExcpectLocation);
    }

    public String getTextNewestEnterprise() {
        return textNewestEnterprise;
    }

    public String getTextCareerNews() {
        return textCareerNews;
    }

    /**
     * Key 55 through the helper.
     */
    public String getTextReruitPositionNum() {
        return MultiLanguageHelper.getFormatText(textReruitPositionNum);
    }

    public String getTextRecommendBusiness() {
        return textRecommendBusiness;
    }

    public String getTextVideo() {
        return textVideo;
    }

    public String getTextSearch() {
        return textSearch;
    }

    public String getTextSearchHint() {
        return textSearchHint;
    }

    public String getTextHistorySearch() {
        return textHistorySearch;
    }

    public String getTextHotSearch() {
        return textHotSearch;
    }

    public String getTextDating() {
        return textDating;
    }

    public String getTextNearbyDynamic() {
        return textNearbyDynamic;
    }

    public String getTextDatingAds() {
        return textDatingAds;
    }

    public String getTextFlashSale() {
        return textFlashSale;
    }

    public String getTextJobRecruit() {
        return textJobRecruit;
    }

    public String getTextLookForJob() {
        return textLookForJob;
    }

    public String getTextMore() {
        return textMore;
    }

    /**
     * Key 69, returned raw. The method name matches the field name as declared.
     */
    public String getTextCityAtivity() {
        return textCityAtivity;
    }

    /**
     * Key 70 through the helper, unlike key 69 in the getter above.
     */
    public String getTextSignNum() {
        return MultiLanguageHelper.getFormatText(textSignNum);
    }

    public String getTextRentHouseRes() {
        return textRentHouseRes;
    }

    public String getTextRentHouseResAds() {
        return textRentHouseResAds;
    }

    public String getTextViewMoreHouseRes() {
        return textViewMoreHouseRes;
    }

    public String getTextClassifiedInfo() {
        return textClassifiedInfo;
    }

    public String getTextClassifiedInfoAds() {
        return textClassifiedInfoAds;
    }

    public String getTextViewMoreInfo() {
        return textViewMoreInfo;
    }

    /**
     * Key 77 through the helper; key 78, read just below, is returned raw.
     */
    public String getTextItemPrice() {
        return MultiLanguageHelper.getFormatText(textItemPrice);
    }

    public String getTextPriceNegotiate() {
        return textPriceNegotiate;
    }

    /**
     * Key 79 through the helper.
     */
    public String getTextImgNum() {
        return MultiLanguageHelper.getFormatText(textImgNum);
    }

    public String getTextRecommendBusinessAds() {
        return textRecommendBusinessAds;
    }

    public String getTextViewMoreBusiness() {
        return textViewMoreBusiness;
    }

    public String getTextJobApplyRecruit() {
        return textJobApplyRecruit;
    }

    public String getTextJobApplyRecruitAds() {
        return textJobApplyRecruitAds;
    }

    public String getTextViewMoreJobs() {
        return textViewMoreJobs;
    }

    public String getTextDelivered() {
        return textDelivered;
    }

    /**
     * Key 86 through the helper.
     */
    public String getTextFlashSaleHourField() {
        return MultiLanguageHelper.getFormatText(textFlashSaleHourField);
    }

    public String getTextForFree() {
        return textForFree;
    }

    /**
     * Key 88, returned raw. The getter name follows the field name, without the text prefix.
     */
    public String getSkip() {
        return skip;
    }

    /**
     * Key 89 through the helper. The fields for keys 88, 90 and 91 around it are returned as
     * stored.
     */
    public String getNewestVersion() {
        return MultiLanguageHelper.getFormatText(newestVersion);
    }

    public String getInitHint() {
        return initHint;
    }

    public String getNetworkErrorHint() {
        return networkErrorHint;
    }

    public String getTextChooseAlbumStyle() {
        return textChooseAlbumStyle;
    }

    public String getTextAlbum() {
        return textAlbum;
    }

    public String getTextCapture() {
        return textCapture;
    }

    public String getTextFile() {
        return textFile;
    }

    public String getTextSelectCity() {
        return textSelectCity;
    }

    public String getTextTypeSearchCity() {
        return textTypeSearchCity;
    }

    public String getTextCurrentLocCity() {
        return textCurrentLocCity;
    }

    public String getTextLocRetry() {
        return textLocRetry;
    }

    public String getTextInLocate() {
        return textInLocate;
    }

    public String getTextRecordTimeTooShort() {
        return textRecordTimeTooShort;
    }

    public String getTextLoginFirstHint() {
        return textLoginFirstHint;
    }

    public String getTextChooseCategoryHint() {
        return textChooseCategoryHint;
    }

    public String getTextChooseAddressHint() {
        return textChooseAddressHint;
    }

    public String getTextChooseCityHint() {
        return textChooseCityHint;
    }

    public String getTextFillInTitle() {
        return textFillInTitle;
    }

    public String getTextFillInPostContent() {
        return textFillInPostContent;
    }

    public String getTextInUploadVideo() {
        return textInUploadVideo;
    }

    public String getTextUploadFailed() {
        return textUploadFailed;
    }

    public String getTextInParse() {
        return textInParse;
    }

    public String getTextParseFailed() {
        return textParseFailed;
    }

    public String getTextInUploadPic() {
        return textInUploadPic;
    }

    public String getTextInUploadVoice() {
        return textInUploadVoice;
    }

    public String getTextDataException() {
        return textDataException;
    }

    public String getTextInLocateHint() {
        return textInLocateHint;
    }

    public String getTextDownloadMapHint() {
        return textDownloadMapHint;
    }

    /**
     * Key 117 through the helper.
     */
    public String getTextNaviSomeWhere() {
        return MultiLanguageHelper.getFormatText(textNaviSomeWhere);
    }

    public String getTextWriteATitle() {
        return textWriteATitle;
    }

    public String getTextPublish() {
        return textPublish;
    }

    public String getTextSaveToAlbum() {
        return textSaveToAlbum;
    }

    public String getTextFilter() {
        return textFilter;
    }

    public String getTextQuiteSlow() {
        return textQuiteSlow;
    }

    public String getTextSlow() {
        return textSlow;
    }

    public String getTextNormal() {
        return textNormal;
    }

    public String getTextFast() {
        return textFast;
    }

    public String getTextQuiteFast() {
        return textQuiteFast;
    }

    public String getTextPleaseWait() {
        return textPleaseWait;
    }

    public String getTextAllPics() {
        return textAllPics;
    }

    public String getTextUpgradeVIPHint() {
        return textUpgradeVIPHint;
    }

    public String getTextTapAndSpeak() {
        return textTapAndSpeak;
    }

    public String getTextTypeSomething() {
        return textTypeSomething;
    }

    public String getTextImage() {
        return textImage;
    }

    public String getTextLikeOperateHint() {
        return textLikeOperateHint;
    }

    public String getTextOnTheDirectionalStealth() {
        return textOnTheDirectionalStealth;
    }

    public String getTextRefuseToOpenDynamic() {
        return textRefuseToOpenDynamic;
    }

    public String getTextRefuseToOpemAlbum() {
        return textRefuseToOpemAlbum;
    }

    public String getTextPublishPost() {
        return textPublishPost;
    }

    public String getTextPost() {
        return textPost;
    }

    public String getTextPostTitleHint() {
        return textPostTitleHint;
    }

    public String getTextPostContentHint() {
        return textPostContentHint;
    }

    public String getTextSelectAddress() {
        return textSelectAddress;
    }

    public String getTextBack() {
        return textBack;
    }

    public String getTextOnlineVideoAddress() {
        return textOnlineVideoAddress;
    }

    public String getTextPasteVideoUrl() {
        return textPasteVideoUrl;
    }

    public String getTextUpload() {
        return textUpload;
    }

    public String getTextCancel() {
        return textCancel;
    }

    public String getTextConfirm() {
        return textConfirm;
    }

    public String getTextFillInBounty() {
        return textFillInBounty;
    }

    public String getTextPleaseFillIn() {
        return textPleaseFillIn;
    }

    public String getTextBountyAnswerHint() {
        return textBountyAnswerHint;
    }

    public String getTextRecordAgaign() {
        return textRecordAgaign;
    }

    public String getTextFinish() {
        return textFinish;
    }

    public String getTextTap() {
        return textTap;
    }

    public String getTextRecord() {
        return textRecord;
    }

    public String getTextTapAndStartRecord() {
        return textTapAndStartRecord;
    }

    public String getTextClickAndStartRecord() {
        return textClickAndStartRecord;
    }

    public String getTextSearchAround() {
        return textSearchAround;
    }

    public String getTextPostCategory() {
        return textPostCategory;
    }

    public String getTextTypeTitle() {
        return textTypeTitle;
    }

    /**
     * Key 161 through the helper.
     */
    public String getTextFinishPicNum() {
        return MultiLanguageHelper.getFormatText(textFinishPicNum);
    }

    public String getTextNoLocation() {
        return textNoLocation;
    }

    public String getTextChooseVideo() {
        return textChooseVideo;
    }

    public String getTextPostSuccess() {
        return textPostSuccess;
    }

    public String getTextVideoTooLarge() {
        return textVideoTooLarge;
    }

    public String getTextVideoPathNoEmpty() {
        return textVideoPathNoEmpty;
    }

    /**
     * The first of four formatting getters for keys 167 to 170. getTextLiveExitHint for key 171
     * below returns its field raw.
     */
    public String getTextInLiveDuration() {
        return MultiLanguageHelper.getFormatText(textInLiveDuration);
    }

    public String getTextOnLineNum() {
        return MultiLanguageHelper.getFormatText(textOnLineNum);
    }

    public String getTextViewNum() {
        return MultiLanguageHelper.getFormatText(textViewNum);
    }

    public String getTextLiveTimeExpired() {
        return MultiLanguageHelper.getFormatText(textLiveTimeExpired);
    }

    public String getTextLiveExitHint() {
        return textLiveExitHint;
    }

    public String getTextSaySomething() {
        return textSaySomething;
    }

    public String getTextHot() {
        return textHot;
    }

    public String getTextImgOriginal() {
        return textImgOriginal;
    }

    public String getTextChiHuang() {
        return textChiHuang;
    }

    public String getTextFenTao() {
        return textFenTao;
    }

    public String getTextHaiLan() {
        return textHaiLan;
    }

    public String getTextHongRun() {
        return textHongRun;
    }

    public String getTextHuiBai() {
        return textHuiBai;
    }

    public String getTextJingDian() {
        return textJingDian;
    }

    public String getTextMaiCha() {
        return textMaiCha;
    }

    public String getTextNongLie() {
        return textNongLie;
    }

    public String getTextBaiduMap() {
        return textBaiduMap;
    }

    public String getTextGaodeMap() {
        return textGaodeMap;
    }

    public String getTextGoogleMap() {
        return textGoogleMap;
    }

    public String getTextCheckAndUpdate() {
        return textCheckAndUpdate;
    }

    public String getTextInDownload() {
        return textInDownload;
    }

    public String getTextRequestPermission() {
        return textRequestPermission;
    }

    public String getTextGoSetting() {
        return textGoSetting;
    }

    public String getTextRecordPermisson() {
        return textRecordPermisson;
    }

    public String getTextLocationPermission() {
        return textLocationPermission;
    }

    public String getTextCallPhonePermission() {
        return textCallPhonePermission;
    }

    public String getTextRecordAndCameraPermission() {
        return textRecordAndCameraPermission;
    }

    public String getTextCameraPermission() {
        return textCameraPermission;
    }

    public String getTextSendMsgPermission() {
        return textSendMsgPermission;
    }

    /**
     * Key 219 is read here, next to the 188 to 195 permission getters, though its field is
     * declared with the 218 to 220 block.
     */
    public String getTextWriteStoragePermission() {
        return textWriteStoragePermission;
    }

    public String getTextHasSaveImageToAlbum() {
        return textHasSaveImageToAlbum;
    }

    public String getTextSaveImage() {
        return textSaveImage;
    }

    public String getTextRecruitSearchHint() {
        return textRecruitSearchHint;
    }

    public String getTextNewestRecommendEnterprise() {
        return textNewestRecommendEnterprise;
    }

    public String getTextNewestRecruitPosition() {
        return textNewestRecruitPosition;
    }

    public String getTextShowMore() {
        return textShowMore;
    }

    public String getTextDial() {
        return textDial;
    }

    public String getTextInLoading() {
        return textInLoading;
    }

    public String getTextFullTimeJob() {
        return textFullTimeJob;
    }

    public String getTextPartTimeJob() {
        return textPartTimeJob;
    }

    public String getTextTemporaryJob() {
        return textTemporaryJob;
    }

    public String getTextPractiseJob() {
        return textPractiseJob;
    }

    public String getTextResoldSearchHint() {
        return textResoldSearchHint;
    }

    public String getTextNewestSettleStore() {
        return textNewestSettleStore;
    }

    public String getTextBusiness() {
        return textBusiness;
    }

    public String getTextPerson() {
        return textPerson;
    }

    public String getTextRecommendInfo() {
        return textRecommendInfo;
    }

    public String getTextRecommendStore() {
        return textRecommendStore;
    }

    public String getTextCameraStoragePermission() {
        return textCameraStoragePermission;
    }

    /**
     * Keys 239 to 241 through the helper.
     */
    public String getTextPostUserCount() {
        return MultiLanguageHelper.getFormatText(textPostUserCount);
    }

    public String getTextPostViewCount() {
        return MultiLanguageHelper.getFormatText(textPostViewCount);
    }

    public String getTextTodayPostCount() {
        return MultiLanguageHelper.getFormatText(textTodayPostCount);
    }

    public String getTextPostSearchHint() {
        return textPostSearchHint;
    }

    public String getTextCheckIn() {
        return textCheckIn;
    }

    /**
     * Key 244 through the helper. Unlike getTextReadNum for key 218, it has no null check before
     * the call.
     */
    public String getTextPersonReadNum() {
        return MultiLanguageHelper.getFormatText(textPersonReadNum);
    }

    public String getTextRecommendTop() {
        return textRecommendTop;
    }

    public String getTextNewestPost() {
        return textNewestPost;
    }

    public String getTextImagePost() {
        return textImagePost;
    }

    public String getTextVideoPost() {
        return textVideoPost;
    }

    public String getTextSpecialArea() {
        return textSpecialArea;
    }

    public String getTextGoodChoiceForYou() {
        return textGoodChoiceForYou;
    }

    public String getTextTakeOutSearchHint() {
        return textTakeOutSearchHint;
    }

    /**
     * The first of seven formatting getters, for keys 252 to 258.
     */
    public String getTextMonthSales() {
        return MultiLanguageHelper.getFormatText(textMonthSales);
    }

    public String getTextStartPrice() {
        return MultiLanguageHelper.getFormatText(textStartPrice);
    }

    public String getTextDeliveryPrice() {
        return MultiLanguageHelper.getFormatText(textDeliveryPrice);
    }

    public String getTextFullReduction() {
        return MultiLanguageHelper.getFormatText(textFullReduction);
    }

    public String getTextDeliveryDuration() {
        return MultiLanguageHelper.getFormatText(textDeliveryDuration);
    }

    public String getTextFirstDiscountInfo() {
        return MultiLanguageHelper.getFormatText(textFirstDiscountInfo);
    }

    public String getTextDiscountInfo() {
        return MultiLanguageHelper.getFormatText(textDiscountInfo);
    }

    public String getTextApplyAddFriend() {
        return textApplyAddFriend;
    }

    public String getTextAddFriend() {
        return textAddFriend;
    }

    public String getTextAgree() {
        return textAgree;
    }

    /**
     * Key 262 through the helper; the neighbouring getters for keys 259 to 272 are plain.
     */
    public String getTextSendToSomeOne() {
        return MultiLanguageHelper.getFormatText(textSendToSomeOne);
    }

    /**
     * Key 263 is read before key 264 below, following the declared order rather than key order.
     */
    public String getTextSend() {
        return textSend;
    }

    public String getTextSearchFriend() {
        return textSearchFriend;
    }

    public String getTextSendLocation() {
        return textSendLocation;
    }

    public String getTextSearchLocation() {
        return textSearchLocation;
    }

    public String getTextApplyMsg() {
        return textApplyMsg;
    }

    public String getTextLocation() {
        return textLocation;
    }

    public String getTextCaptureAndShot() {
        return textCaptureAndShot;
    }

    public String getTextRecommendFriend() {
        return textRecommendFriend;
    }

    public String getTextAddFriendSuccess() {
        return textAddFriendSuccess;
    }

    public String getTextAddFriendFailed() {
        return textAddFriendFailed;
    }

    public String getTextOverallNav() {
        return textOverallNav;
    }

    public String getTextHomepage() {
        return textHomepage;
    }

    public String getTextMessage() {
        return textMessage;
    }

    public String getTextVipCenter() {
        return textVipCenter;
    }

    public String getTextMyPage() {
        return textMyPage;
    }

    public String getTextToastAccountOffline() {
        return textToastAccountOffline;
    }

    public String getTextSticky() {
        return textSticky;
    }

    public String getTextSpecific() {
        return textSpecific;
    }

    public String getTextGoSpecific() {
        return textGoSpecific;
    }

    public String getTextEveryonesConcern() {
        return textEveryonesConcern;
    }

    public String getTextConcern() {
        return textConcern;
    }

    public String getTextHasConcern() {
        return textHasConcern;
    }

    public String getTextAllChannel() {
        return textAllChannel;
    }

    /**
     * Keys 286 to 289 are read here, though three of their fields are declared at the top of the
     * class; each getter still returns its own field.
     */
    public String getTextNews() {
        return textNews;
    }

    public String getTextMediaNum() {
        return textMediaNum;
    }

    public String getTextMy() {
        return textMy;
    }

    public String getTextAd() {
        return textAd;
    }

    public String getTextClickStart() {
        return textClickStart;
    }

    public String getTextContinueLive() {
        return textContinueLive;
    }

    public String getTextLiveCharsLimit() {
        return textLiveCharsLimit;
    }

    public String getTextShare() {
        return textShare;
    }

    public String getTextLongAndRecord() {
        return textLongAndRecord;
    }

    public String getTextPublishVideoHint() {
        return textPublishVideoHint;
    }

    public String getTextFollowSuccess() {
        return textFollowSuccess;
    }

    public String getTextRewards() {
        return textRewards;
    }

    public String getTextReport() {
        return textReport;
    }

    /**
     * Key 299 through the helper.
     */
    public String getTextReportSomeOneVideo() {
        return MultiLanguageHelper.getFormatText(textReportSomeOneVideo);
    }

    public String getTextFillInContactPhone() {
        return textFillInContactPhone;
    }

    public String getTextSelectReportCategory() {
        return textSelectReportCategory;
    }

    public String getTextFillInReportHint() {
        return textFillInReportHint;
    }

    public String getTextSubmit() {
        return textSubmit;
    }

    /**
     * Getters for keys 304 to 307 and 309 run through the helper. getTextSpeakYourOpinion, for key
     * 308, comes after them and stays plain.
     */
    public String getTextNumberOfComment() {
        return MultiLanguageHelper.getFormatText(textNumberOfComment);
    }

    public String getTextViewComment() {
        return MultiLanguageHelper.getFormatText(textViewComment);
    }

    public String getTextNumberOfReply() {
        return MultiLanguageHelper.getFormatText(textNumberOfReply);
    }

    public String getTextReplySomeone() {
        return MultiLanguageHelper.getFormatText(textReplySomeone);
    }

    public String getTextNumberOfSameCommodity() {
        return MultiLanguageHelper.getFormatText(textNumberOfSameCommodity);
    }

    public String getTextSpeakYourOpinion() {
        return textSpeakYourOpinion;
    }

    public String getTextMyAlbum() {
        return textMyAlbum;
    }

    /**
     * Key 311 through the helper.
     */
    public String getTextNumberOfPhotos() {
        return MultiLanguageHelper.getFormatText(textNumberOfPhotos);
    }

    public String getTextPreview() {
        return textPreview;
    }

    public String getTextCannotSelectVideoInPic() {
        return textCannotSelectVideoInPic;
    }

    public String getTextCannotSelectPicInVideo() {
        return textCannotSelectPicInVideo;
    }

    public String getTextSelectVideo() {
        return textSelectVideo;
    }

    public String getTextFrontCamera() {
        return textFrontCamera;
    }

    public String getTextBackCamera() {
        return textBackCamera;
    }

    public String getTextBeauty() {
        return textBeauty;
    }

    public String getTextFlashLight() {
        return textFlashLight;
    }

    public String getTextCapture15Seconds() {
        return textCapture15Seconds;
    }

    public String getTextCapture60Seconds() {
        return textCapture60Seconds;
    }

    public String getTextCaptureRetry() {
        return textCaptureRetry;
    }

    public String getTextConfirmDeleteLastVideoPart() {
        return textConfirmDeleteLastVideoPart;
    }

    public String getTextDelete() {
        return textDelete;
    }

    public String getTextExit() {
        return textExit;
    }

    public String getTextCaptureVideoRetry() {
        return textCaptureVideoRetry;
    }

    public String getTextVideoTooFullToDelete() {
        return textVideoTooFullToDelete;
    }

    public String getTextInUpload() {
        return textInUpload;
    }

    public String getTextStandard() {
        return textStandard;
    }

    public String getTextCheckCurrentCity() {
        return textCheckCurrentCity;
    }

    public String getTextToggleCity() {
        return textToggleCity;
    }

    /**
     * Key 332 through the helper.
     */
    public String getTextRewardsToSomeone() {
        return MultiLanguageHelper.getFormatText(textRewardsToSomeone);
    }

    public String getTextOtherMoneyRewards() {
        return textOtherMoneyRewards;
    }

    public String getTextMaxRewardsLimit() {
        return textMaxRewardsLimit;
    }

    public String getTextPrivacyGuide() {
        return textPrivacyGuide;
    }

    /**
     * Key 336 through the helper; getTextPrivacyTip2 below returns key 337 unchanged.
     */
    public String getTextPrivacyTip1() {
        return MultiLanguageHelper.getFormatText(textPrivacyTip1);
    }

    public String getTextPrivacyTip2() {
        return textPrivacyTip2;
    }

    public String getTextIKnow() {
        return textIKnow;
    }

    public String getTextLiveImageMsg() {
        return textLiveImageMsg;
    }

    public String getTextLiveRedPacketMsg() {
        return textLiveRedPacketMsg;
    }

    /**
     * Keys 341 and 342 through the helper, in this getter and the next.
     */
    public String getTextLiveGiftMsg() {
        return MultiLanguageHelper.getFormatText(textLiveGiftMsg);
    }

    public String getTextLiveRewardMsg() {
        return MultiLanguageHelper.getFormatText(textLiveRewardMsg);
    }

    /**
     * Key 344 is read before key 343, the reverse of the field order. Nothing depends on the order
     * of getters.
     */
    public String getTextCopySuccess() {
        return textCopySuccess;
    }

    public String getTextCopyLink() {
        return textCopyLink;
    }

    public String getTextDisagree() {
        return textDisagree;
    }

    public String getTextMall() {
        return textMall;
    }

    public String getTextCategory() {
        return textCategory;
    }

    public String getTextShoppingCart() {
        return textShoppingCart;
    }

    public String getTextCommodity() {
        return textCommodity;
    }

    public String getTextShop() {
        return textShop;
    }

    public String getTextTypeCommodityKeywords() {
        return textTypeCommodityKeywords;
    }

    public String getTextSelectionActivity() {
        return textSelectionActivity;
    }

    /**
     * Key 353 through the helper.
     */
    public String getTextFlashSalesHour() {
        return MultiLanguageHelper.getFormatText(textFlashSalesHour);
    }

    public String getTextSecKill() {
        return textSecKill;
    }

    /**
     * Key 355 is returned raw, while getTextNumberOfCommoditySales for key 361 is formatted.
     */
    public String getTextNumberOfCommodity() {
        return textNumberOfCommodity;
    }

    public String getTextSalesRank() {
        return textSalesRank;
    }

    public String getTextSpecialRank() {
        return textSpecialRank;
    }

    public String getTextHotRank() {
        return textHotRank;
    }

    public String getTextPopularRank() {
        return textPopularRank;
    }

    public String getTextUpdateEvery12Clock() {
        return textUpdateEvery12Clock;
    }

    /**
     * Key 361 through the helper.
     */
    public String getTextNumberOfCommoditySales() {
        return MultiLanguageHelper.getFormatText(textNumberOfCommoditySales);
    }

    public String getTextToBeStart() {
        return textToBeStart;
    }

    /**
     * Key 365, the last getter in the class, returned raw.
     */
    public String getTextSelectionCommodity() {
        return textSelectionCommodity;
    }
}
