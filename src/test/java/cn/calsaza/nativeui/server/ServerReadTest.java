package cn.calsaza.nativeui.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.SparseArray;

import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.business.model.AppVersion;
import cn.calsaza.nativeui.server.client.ChatClientFactory;
import cn.calsaza.nativeui.server.client.CommunityClientFactory;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.client.HomeAClientFactory;
import cn.calsaza.nativeui.server.client.HomeBClientFactory;
import cn.calsaza.nativeui.server.client.HouseHomeClientFactory;
import cn.calsaza.nativeui.server.client.MallHomeClientFactory;
import cn.calsaza.nativeui.server.client.NewsHomeClientFactory;
import cn.calsaza.nativeui.server.client.PostHomeClientFactory;
import cn.calsaza.nativeui.server.client.RecruitHomeClientFactory;
import cn.calsaza.nativeui.server.client.ResoldHomeClientFactory;
import cn.calsaza.nativeui.server.client.TakeOutHomeClientFactory;
import cn.calsaza.nativeui.server.resp.*;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;

/** Each factory's reading paths against the stand-in server's sample data, parsed into the app's models. */
public class ServerReadTest extends StandInTest {

    @Test
    public void siteConfigMembersAndLive() {
        HNClientFactory f = new HNClientFactory();
        assertEquals("上海", this.<List<SiteCityResp>>ok(f::getAllSiteCity).get(1).getChineseName());
        assertEquals("北京", this.<JsonObject>ok(cb -> f.verifyLocationCity("北京市", "北京市", "朝阳区", cb)).getAsJsonObject("info").get("name").getAsString());
        assertEquals("sh", this.<JsonObject>ok(cb -> f.verifyCityDomain("sh", cb)).getAsJsonObject("info").get("domain").getAsString());
        assertEquals("商城", this.<List<FuncResp>>ok(f::getAllFuncInfoList).get(1).getName());
        assertEquals("Home banner", this.<List<ImageAdResp>>ok(cb -> f.getHomeTopBannerList(1, cb)).get(0).getTitle());
        assertEquals("/static/nav/me_h.png", this.<List<BottomNavigationResp>>ok(f::getAllBottomNavigationInfoList).get(4).getSelectedImageUrl());
        assertEquals("Portal", this.<AppConfigModel>ok(f::getAppConfigInfo).getWebName());
        assertEquals("1.0.8", this.<AppVersion>ok(f::getUpdateInfo).getVersionName());
        assertEquals(2, this.<List<CategoryResp>>ok(f::getPostFirstCategoryList).size());
        assertEquals("Food talk", this.<List<CategoryResp>>ok(cb -> f.getPostSecondCategoryList(1, cb)).get(0).getTypeName());
        assertEquals("我的", this.<MultiLanguageTextResp>ok(cb -> f.getMultiLanguageText("zh-CN", cb)).getSiteConfig().getTextMy());
        assertEquals("Alice", this.<HNUserInfoResp>ok(cb -> f.getUserInfo("1", cb)).getNickname());
        assertEquals("Rose", this.<GiftInfoResp>ok(cb -> f.getGiftInfo("7", cb)).getGiftName());
        assertEquals(1, this.<ChatInfoResp>ok(cb -> f.getChatInfo(1, 2, cb)).getIsHideAlbum());
        assertEquals(32, this.<String>ok(cb -> f.requestRCToken(1, "Alice", cb)).length());
        assertEquals(Integer.valueOf(2), this.<Integer>ok(cb -> f.getUnreadMessageNum(1, cb)));
        assertEquals(7, this.<LiveOnlineResp>ok(cb -> f.requestLiveOnLineNum("s1", cb)).getInfo().getOnLineNum());
        assertEquals(Integer.valueOf(88), this.<Integer>ok(cb -> f.requestLiveViewersNum("s1", cb)));
        assertTrue(this.<String>ok(cb -> f.requestLiveChatRoom(5, 1, cb)).startsWith("room-"));
        assertEquals(1, this.<HistoryMsgInfoResp>ok(cb -> f.requestHistoryPrivateMsgList(1, 2, 1, 10, cb)).getHistoryMsgList().size());
        assertEquals("/static/t/food.mp4", this.<String>ok(cb -> f.getPostVideoUrl("https://video.site/watch/1", cb)));
    }

    @Test
    public void homePagesFilterByCity() {
        HomeAClientFactory a = new HomeAClientFactory();
        assertEquals("Metro line opens", this.<List<TopNewsResp>>ok(cb -> a.getHomeCityTop(1, cb)).get(0).getTitle());
        assertEquals("Port news", this.<List<TopNewsResp>>ok(cb -> a.getHomeCityTop(2, cb)).get(0).getTitle());
        assertEquals("本地", this.<List<LifeNewsTypeResp>>ok(cb -> a.getLifeNewsTypeList(1, cb)).get(0).getType());
        assertEquals(4, this.<List<LifeNewsResp>>ok(cb -> a.getLifeNewsList(1, cb)).size());
        assertEquals("Acme", this.<List<NewestEnterpriseResp>>ok(cb -> a.getNewestEnterpriseList(1, cb)).get(0).getEnterpriseName());
        assertEquals("Li Lei", this.<List<NewestResumeResp>>ok(cb -> a.getNewestResumeList(1, cb)).get(0).getName());
        assertEquals("IT", this.<List<EnterpriseRecruitResp>>ok(cb -> a.getEnterpriseRecruitList(1, cb)).get(0).getPosition());
        assertEquals(2, this.<List<CityResoldItemResp>>ok(cb -> a.getCityResoldItemList(1, cb)).get(0).getPicCount());
        assertEquals(40, this.<List<CareerNewsResp>>ok(cb -> a.getCareerNewsList(1, cb)).get(0).getViewNum());
        assertEquals("Garden Court", this.<List<EstateHotResp>>ok(cb -> a.getEstateHotList(1, cb)).get(0).getTitle());
        assertEquals("010-5678", this.<List<YellowBookResp>>ok(cb -> a.getYellowBookList(1, cb)).get(0).getPhone());
        assertEquals("Corner cafe", this.<List<RecommendBusinessResp>>ok(cb -> a.getRecommendBusinessList(1, 116.4, 39.9, cb)).get(0).getBusinessName());
        assertEquals("Looking for part-time work", this.<List<ShortJobInfoResp>>ok(cb -> a.getShortJobApplyList(1, true, cb)).get(0).getTitle());
        assertEquals("2km", this.<List<EstateRecommendResp>>ok(cb -> a.getEstateRecommendList(1, cb)).get(0).getDistance());
        assertEquals("整租", this.<List<EstateRentResp>>ok(cb -> a.getEstateRentList(1, cb)).get(0).getRentType());
        assertEquals("60000", this.<List<EstateResoldResp>>ok(cb -> a.getEstateResoldList(1, cb)).get(0).getAveragePrice());

        HomeBClientFactory b = new HomeBClientFactory();
        assertEquals("City guide", this.<List<ImageAdResp>>ok(cb -> b.getTopFourImgCellAds(1, cb)).get(1).getTitle());
        assertEquals("/static/ad/single.jpg", this.<ImageAdResp>ok(cb -> b.getShopSingleBanner(1, cb)).getImgUrl());
        assertEquals("/dating/1", this.<List<DatingResp>>ok(cb -> b.getDatingInfo(1, cb)).get(0).getLink());
        assertEquals(25, this.<List<CityActivityResp>>ok(cb -> b.getCityActivities(1, cb)).get(0).getSignNum());
        assertEquals("Acme", this.<List<JobApplyHuntingResp>>ok(cb -> b.getHomeBJobApplyHunting(1, cb)).get(0).getCompanyInfo().getCompany());
        FlashSaleTimeResp time = ok(b::getFlashSaleTime);
        assertTrue(time.getNextFlashTime() > time.getCurrentTime() && time.getNextFlashTime() % 3600 == 0);
    }

    @Test
    public void houseAndMall() {
        HouseHomeClientFactory h = new HouseHomeClientFactory();
        assertEquals("Spring sale", this.<List<ImageAdResp>>ok(cb -> h.getTopBanner(1, cb)).get(0).getTitle());
        assertEquals("房产", this.<List<MoreModuleResp>>ok(h::getMoreModuleList).get(0).getName());
        assertEquals("/static/h/new.png", this.<List<FuncResp>>ok(h::getHouseModuleList).get(0).getIconUrl());
        assertEquals("房贷计算", this.<List<HouseMenuResp>>ok(h::getHouseMenuList).get(0).getName());
        assertEquals("Garden Court", this.<List<EstateRecommendResp>>ok(cb -> h.getNewHouseList(1, cb)).get(0).getTitle());
        assertEquals(12, this.<List<HouseActivityResp>>ok(cb -> h.getHouseActivityList(1, cb)).get(0).getSignNum());
        assertEquals("5万以下", this.<List<HouseCategoryResp>>ok(cb -> h.getPriceRangeList(1, cb)).get(0).getArea());
        assertEquals("两室", this.<List<HouseCategoryResp>>ok(cb -> h.getHouseRoomList(1, cb)).get(0).getArea());
        assertEquals("朝阳", this.<List<HouseCategoryResp>>ok(cb -> h.getAreaList(1, cb)).get(0).getArea());
        assertEquals("9", this.<List<EstateManagerResp>>ok(cb -> h.getManagerList(1, cb)).get(0).getDealNum());
        assertEquals(33, this.<List<EstateNewsResp>>ok(cb -> h.getEstateNewsList(1, cb)).get(0).getViewNum());
        assertEquals(6, this.<List<EstateIntermediaryResp>>ok(cb -> h.getEstateIntermediaryList(1, cb)).get(0).getTeamNum());
        assertEquals("Prices steady", this.<List<TopNewsResp>>ok(cb -> h.getHouseTopNewsList(1, cb)).get(0).getTitle());

        MallHomeClientFactory m = new MallHomeClientFactory();
        assertEquals("City guide", this.<List<ImageAdResp>>ok(m::getTopBanner).get(1).getTitle());
        assertEquals("/ad/2", this.<ImageAdResp>ok(m::getIntegralMallSingleBanner).getLink());
        assertEquals("茶具", this.<List<HotSearchResp>>ok(m::getHotKeywordList).get(0).getKeyword());
        assertEquals("家居", this.<List<MallCategoryResp>>ok(m::getCommodityCategoryList).get(0).getName());
        assertEquals("快讯", this.<List<MallNewsResp>>ok(m::getMallNewsList).get(0).getType());
        assertEquals(1, this.<List<MallCommodityItemResp>>ok(m::getFlashSaleCommodityList).size());
        assertEquals("Tea set", this.<List<MallCommodityItemResp>>ok(m::getSecKillCommodityList).get(0).getTitle());
        assertEquals("Tea house", this.<List<RecommendBusinessResp>>ok(m::getMallRecBusinessList).get(0).getBusinessName());
        assertEquals("Rice cooker", this.<SparseArray<List<MallCommodityItemResp>>>ok(cb -> m.getMallBusinessCommodityList(2, cb)).get(1).get(0).getTitle());
        assertEquals(3, this.<List<MallCommodityItemResp>>ok(m::getSalesRankCommodityList).size());
        assertEquals(1, this.<List<MallCommodityItemResp>>ok(m::getSpecialRankCommodityList).size());
        assertEquals(50, this.<List<MallCommodityItemResp>>ok(m::getPopularRankCommodityList).get(0).getSales());
        assertEquals(11, this.<PageMallCommodityResp>ok(cb -> m.getSelectionCommodityList(1, cb)).getPageInfo().getTotalCount());
        assertEquals("Rice cooker", this.<PageMallCommodityResp>ok(cb -> m.getCategoryCommodityList("2", 1, cb)).getPageCommodityList().get(0).getTitle());
    }

    @Test
    public void newsAndMedia() {
        NewsHomeClientFactory n = new NewsHomeClientFactory();
        assertEquals("图片", this.<List<NewsCategoryResp>>ok(cb -> n.getNewsMoreCategoryList(1, cb)).get(1).getTypename());
        assertEquals("Line 20 opens today", this.<List<NewsInfoResp>>ok(cb -> n.getHomeNewsTopList(1, cb)).get(0).getDescription());
        assertEquals("Lanterns", this.<PageNewsSpecificResp>ok(cb -> n.getRecommendNewsSpecificList(1, cb)).getSpecificRespList().get(0)
                .getPageNewsSpecificArticleResp().getSpecificArticleRespList().get(0).getTitle());
        assertEquals("Spring festival", this.<PageNewsSpecificResp>ok(cb -> n.getSpecificList(1, 1, cb)).getSpecificRespList().get(0).getTypename());
        // argument order as the screens pass them: city, then page
        assertEquals(2, this.<PageNewsInfoResp>ok(cb -> n.getRecommendNewsList(1, 1, cb)).getInfoList().size());
        assertEquals("Metro line opens", this.<PageNewsInfoResp>ok(cb -> n.getOtherCategoryNewsList("1", 1, 1, cb)).getInfoList().get(0).getTitle());
        assertEquals(3, this.<PageNewsInfoResp>ok(cb -> n.getAtlasNewsList(1, 1, cb)).getInfoList().get(0).getImageNum());
        assertEquals("01:20", this.<PageNewsInfoResp>ok(cb -> n.getVideoNewsList(1, 1, cb)).getInfoList().get(0).getVideoDuration());
        assertEquals("Bob", this.<PageNewsInfoResp>ok(cb -> n.getShortVideoNewsList(1, "2", 1, cb)).getInfoList().get(0).getUploader());
        assertEquals("Food notes", this.<List<NewsMediaResp>>ok(cb -> n.getRecommendMedias("2", 1, cb)).get(0).getName());
        assertEquals("美食", this.<List<NewsMediaCategoryResp>>ok(cb -> n.getMediaCategoryList(1, cb)).get(0).getTypename());
        assertEquals("Where to eat", this.<PageNewsMediaResp>ok(cb -> n.getClassifiedMediaList(1, "2", "1", 1, cb)).getMediaList().get(0).getProfile());
        assertEquals("Spring sale", this.<List<ImageAdResp>>ok(cb -> n.getTopNewsBanner(1, cb)).get(0).getTitle());
        assertEquals("City guide", this.<List<ImageAdResp>>ok(cb -> n.getSpecificNewsBanner(1, cb)).get(1).getTitle());
        NewsInfoResp ad = ok(cb -> n.getNewsRandomAds(1, cb));
        assertEquals("Stream ad", ad.getTitle());
        assertEquals("/ad/1", ad.getUrl());
    }

    @Test
    public void postsJobsClassifiedsTakeoutAndCircle() {
        PostHomeClientFactory p = new PostHomeClientFactory();
        assertEquals("Spring sale", this.<List<ImageAdResp>>ok(cb -> p.getTopBannerList(1, cb)).get(0).getTitle());
        assertEquals("Talk", this.<List<NavFuncResp>>ok(p::getFuncNavList).get(0).getName());
        assertEquals(300, this.<PostCountResp>ok(cb -> p.getPostCountInfo(1, cb)).getViewNum());
        assertEquals(3, this.<PagePostInfoResp>ok(cb -> p.getRecommendTopList(1, 1, cb)).getInfoList().size());
        assertEquals("Weekend hike", this.<PagePostInfoResp>ok(cb -> p.getNewestPostList(1, 1, cb)).getInfoList().get(0).getTitle());
        assertEquals("/static/t/hike.jpg", this.<PagePostInfoResp>ok(cb -> p.getImagePostList(1, 1, cb)).getInfoList().get(0).getImgGroup()[0]);
        assertEquals("/static/t/food.mp4", this.<PagePostInfoResp>ok(cb -> p.getVideoPostList(1, 1, cb)).getInfoList().get(0).getVideoUrl());
        assertEquals("/u/qiandao", this.<String>ok(p::getSignInUrl));

        RecruitHomeClientFactory r = new RecruitHomeClientFactory();
        assertEquals("Spring sale", this.<List<ImageAdResp>>ok(cb -> r.getTopBanner(1, cb)).get(0).getTitle());
        assertEquals("/static/ad/job.jpg", this.<ImageAdResp>ok(cb -> r.getBottomBanner(1, cb)).getImgUrl());
        assertEquals("/job", this.<String>ok(r::getRecruitModuleUrl));
        assertEquals("Engineer", this.<PageNewestRecruitPositionResp>ok(cb -> r.getNewestRecruitPosition(1, 1, cb)).getPositionList().get(0).getJobPosition());

        ResoldHomeClientFactory s = new ResoldHomeClientFactory();
        assertEquals("Spring sale", this.<List<ImageAdResp>>ok(cb -> s.getThreeCellAds(1, cb)).get(0).getTitle());
        assertEquals("/ad/2", this.<ImageAdResp>ok(cb -> s.getSingleBanner(1, cb)).getLink());
        assertEquals("二手", this.<List<NavFuncResp>>ok(s::getFuncNavList).get(0).getName());
        assertEquals("Sofa for sale", this.<List<ResoldNewsResp>>ok(cb -> s.getTopNewsList(1, cb)).get(0).getTitle());
        assertEquals("Home goods", this.<List<ResoldStoreResp>>ok(cb -> s.getNewestSettleStoreList(1, 39.9, 116.4, cb)).get(0).getUserInfo().getStoreName());
        assertEquals(1, this.<PageRecommendResoldStoreResp>ok(cb -> s.getRecommendStoreList(1, 1, cb)).getPageInfo().getTotalCount());
        assertEquals("500", this.<PageRecommendResoldInfoResp>ok(cb -> s.getRecommendInfoList(1, 39.9, 116.4, 1, cb)).getInfoList().get(0).getPrice());

        TakeOutHomeClientFactory t = new TakeOutHomeClientFactory();
        assertEquals("Spring sale", this.<List<ImageAdResp>>ok(t::getGoodChoiceAds).get(0).getTitle());
        assertEquals("快餐", this.<List<NavFuncResp>>ok(t::getFuncNavList).get(0).getName());
        assertEquals("Noodle bar", this.<PageTakeOutBusinessResp>ok(cb -> t.getTakeOutBusinessList(1, "39.9", "116.4", cb))
                .getTakeOutBusinessList().get(0).getBusinessName());

        CommunityClientFactory c = new CommunityClientFactory();
        assertEquals("Sunset by the river", this.<PageCommunityVideoInfoResp>ok(cb -> c.getCommunityVideoInfoList("501", 1, cb)).getInfoList().get(0).getContent());
        assertEquals("Alice", this.<PageCommunityVideoCommentResp>ok(cb -> c.getAllCommentList("501", 1, cb)).getInfoList().get(0).getCommentUser().getUsername());

        ChatClientFactory chat = new ChatClientFactory();
        assertTrue(this.<HNTokenResp>ok(cb -> chat.requestKumanToken(1, cb)).getServer().startsWith("ws://127.0.0.1:"));
        assertTrue(this.<Boolean>ok(cb -> chat.verifyFriendship("1", "2", cb)));
        assertEquals("Bob", this.<List<ChatFriendInfoResp>>ok(cb -> chat.getFriendsList("1", cb)).get(0).getName());
        assertEquals("1", this.<List<ChatFriendInfoResp>>ok(cb -> chat.searchFriend("Ali", cb)).get(0).getUserId());
    }
}
