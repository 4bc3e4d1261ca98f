/*
 * Draws a black panel that shows the player's offline-experience pool as an animated liquid rising
 * inside a ball, with a text block beside it. The constructor reads the VIP total once, derives
 * the fill capacity and picks the big or small title, backing and dragon images. paintWidget then
 * recomputes the fill from CommonData.player.offlineExpTime on every paint and advances the wave
 * animation by World.lastRunTime. It also builds the message from the VIP records each time, and
 * release frees the images and drops the frame array.
 */
package com.talritia.loong.ui.widget;

import com.talritia.loong.stringdraw.StringDraw;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.VIPInfo;
import com.galvoria.loong.common.VIPLevelInfo;
import com.torberio.games.xiaojiangtencents.R;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DragonBallPanel extends Widget {

    private Image word;
    private Image title;
    private Image[] ball_water;
    private Image loongImg;
    private Image ball_back;
    /**
     * Running sum of World.lastRunTime across paints; only its quotient by 130 is used, to pick
     * the wave frame.
     */
    private int timer;
    
    /**
     * Capacity printed in the text and used as the fill denominator (expTimeMax * 60); the
     * constructor replaces the default 24 with total / 60.
     */
    private int expTimeMax = 24;
    /**
     * Full-ball fill height in design pixels; the constructor converts it to screen pixels once,
     * so it must not be scaled again.
     */
    private int ballHeight = 128;
    private boolean useBig=true;
    
    public DragonBallPanel() {
        setStyle(STYLE_NONE);
        ballHeight = ResolutionHelper.sharedResolutionHelper().toScaledPixel(ballHeight);
        word = Image.createImage(LoongActivity.instance, "dragonball_word");
        ball_water = new Image[12];
        int total = getDragonBallTotal();
        // A total of 1440 or more selects the big title, backing and dragon images, e.g. 1440
        // gives useBig true and expTimeMax 24, while 1200 gives the small set and 20.
        useBig =  total >= 1440;
        expTimeMax = total/60;
        if(useBig){
            title = Image.createImage(LoongActivity.instance, "dragonball_god_title");
            ball_back = Image.createImage(LoongActivity.instance, "ball_big_back");
            loongImg = Image.createImage(LoongActivity.instance, "loong_img_big");
            // Twelve wave frames with name suffixes 1 to 12 fill indexes 0 to 11.
            for (int i = 0; i < 12; ++i) {
                ball_water[i] = Image.createImage(LoongActivity.instance, "ballwater_big" + (i + 1));
            }
        }else{
            title = Image.createImage(LoongActivity.instance, "dragonball_normal_title");
            ball_back = Image.createImage(LoongActivity.instance, "ball_small_back");
            loongImg = Image.createImage(LoongActivity.instance, "loong_img_small");
            for (int i = 0; i < 12; ++i) {
                ball_water[i] = Image.createImage(LoongActivity.instance, "ballwater_big" + (i + 1));
            }
        }
    }

    /**
     * Frees each image after the base class release; the null checks skip fields that were never
     * assigned.
     */
    public void release() {
        super.release();
        if (word != null) {
            word.release();
        }
        if (title != null) {
            title.release();
        }
        if (ball_back != null) {
            ball_back.release();
        }
        if (loongImg != null) {
            loongImg.release();
        }
        if (ball_water != null) {
            for (Image img : ball_water) {
                if (img != null) {
                    img.release();
                }
            }
        }
        ball_water = null;
    }
    /**
     * Pay count of the dragon-ball-total VIP record; it decides both the image set and expTimeMax.
     */
    private int getDragonBallTotal(){
        return CommonData.findVipInfoById(CommonData.VIP_ID_DRAGON_BALL_TOTAL).getPayCount();
    }
    public void paintWidget(Graphics g) {
        g.setColor(0);
        // Clears the whole widget area to black before anything else is drawn.
        g.fillRect(getX(), getY(), getWidth(), getHeight());
        g.drawImage(word, getX() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10), getY() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10));
        g.drawImage(title, getX() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(15) + word.getWidth(),
                getY() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10));

        // dx is the horizontal center for the ball images, since they are drawn with HCENTER.
        int dx = getX() + getWidth() / 2 - ResolutionHelper.sharedResolutionHelper().toScaledPixel(30);
        int dy = getY() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10);
        // 绘制背景
        int waterHeight = 0;
        if (CommonData.player.offlineExpTime > 0) {
            // Fill ratio times ballHeight: with expTimeMax 24 the denominator is 1440, so
            // offlineExpTime 720 gives half of ballHeight, e.g. 64 when ballHeight is 128.
            waterHeight = (int) ((CommonData.player.offlineExpTime * 1.0 / (expTimeMax * 60)) * (ballHeight));
        }
        if (waterHeight > 0) {
            int wx = dx;
            // wy starts at the liquid's bottom edge, 175 scaled pixels below dy plus half the
            // backing image's height; subtracting waterHeight then moves it up to the surface.
            int wy = dy + ResolutionHelper.sharedResolutionHelper().toScaledPixel(175) + ball_back.getHeight() / 2;
            
            int bottom = wy;
            wy -= waterHeight;

            timer += World.lastRunTime;
            // Changes frame every 130 units of timer and wraps over the 12 frames, e.g. timer 1700
            // gives 13 % 12 = frame 1.
            int frame = (timer / 130) % ball_water.length;
            
            g.drawImage(ball_water[frame], wx, wy, Graphics.TOP | Graphics.HCENTER);
            // The wave image covers only its own height, so when the liquid is taller, the gap
            // from the image's bottom to the base line is filled with a solid rectangle reaching 5
            // pixels further down.
            if(ball_water[frame].getHeight() + wy < bottom){
                g.setColor(1331402);
                g.fillRect(wx - ball_water[frame].getWidth() / 2, ball_water[frame].getHeight() + wy, ball_water[frame].getWidth(), bottom - wy - ball_water[frame].getHeight() + 5);
            }
        }    
        // Drawn after the liquid so the dragon image sits on top of it.
        g.drawImage(loongImg, dx, dy, Graphics.TOP | Graphics.HCENTER);
        
        // 绘制信息
        dx += loongImg.getWidth() / 2 - ResolutionHelper.sharedResolutionHelper().toScaledPixel(50);
        dy = getY() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(50);
        g.setColor(0xffffff);
        VIPLevelInfo vli = CommonData.getPlayerVipInfo(CommonData.VIP_ID_DRAGON_BALL_EXP_RATE, true);
        VIPLevelInfo vlinow = CommonData.getPlayerVipInfo(CommonData.VIP_ID_DRAGON_BALL_EXP_RATE, false);
        String vipRateMsg = "";
        String vipTotalMsg = "";
        // An upgrade hint is built only when the record fetched with true has a higher VIP level
        // than the one fetched with false; otherwise the text stays empty. The pay count divided
        // by 100.0 prints as a rate, e.g. 150 as 1.5.
        if (vli != null && vli.getVipLevel() > vlinow.getVipLevel()) {
            if (CommonData.isTencentVersion()) {
                vipRateMsg = Utilities.getLocalizeString(R.string.DragonBallPanel_vipRateMsg_QQ, String.valueOf(vli.getVipLevel()), String.valueOf(vli.getPayCount() / 100.0));
            } else {
                vipRateMsg = Utilities.getLocalizeString(R.string.DragonBallPanel_vipRateMsg, String.valueOf(vli.getVipLevel()), String.valueOf(vli.getPayCount() / 100.0));
            }
        }
        vli = CommonData.getPlayerVipInfo(CommonData.VIP_ID_DRAGON_BALL_TOTAL, true);
        vlinow = CommonData.getPlayerVipInfo(CommonData.VIP_ID_DRAGON_BALL_TOTAL, false);
        // Same comparison for the total record; its pay count divided by 60 is printed, the same
        // way expTimeMax is derived.
        if (vli != null && vli.getVipLevel() > vlinow.getVipLevel()) {
            if (CommonData.isTencentVersion()) {
                vipTotalMsg = Utilities.getLocalizeString(R.string.DragonBallPanel_vipTotalMsg_QQ, String.valueOf(vli.getVipLevel()), String.valueOf(vli.getPayCount() / 60));
            } else {
                vipTotalMsg = Utilities.getLocalizeString(R.string.DragonBallPanel_vipTotalMsg, String.valueOf(vli.getVipLevel()), String.valueOf(vli.getPayCount() / 60));
            }
        }
        VIPInfo rateInfo = CommonData.findVipInfoById(CommonData.VIP_ID_DRAGON_BALL_EXP_RATE);

        String timeStr = Utilities.getTimeString(CommonData.player.offlineExpTime * 60);
        String dragonBallMsg = Utilities.getLocalizeString(R.string.DragonBallPanel_dragonBallMsg, timeStr);
        dragonBallMsg += Utilities.getLocalizeString(R.string.DragonBallPanel_addExp) + CommonData.player.offlineExp;
        // A rate pay count above 100 appends the multiplier inside <cffff00> ... </c> tags, e.g.
        // 200 as " X 2.0"; 100 or less, or a missing record, adds only the line break.
        if(rateInfo != null && rateInfo.getPayCount() > 100) {
            dragonBallMsg += "<cffff00> X " + rateInfo.getPayCount() / 100.0 + "</c>\n";
        } else {
            dragonBallMsg += "\n";
        }
        dragonBallMsg += vipRateMsg;
        dragonBallMsg += Utilities.getLocalizeString(R.string.DragonBallPanel_expTimeMax, String.valueOf(expTimeMax));
        dragonBallMsg += vipTotalMsg;
        // Wraps the message within the width between dx and the view's right edge, less 20 scaled
        // pixels. A new StringDraw is built on every paint, so it always shows the current values.
        StringDraw sd = new StringDraw(dragonBallMsg, World.viewWidth - dx - ResolutionHelper.sharedResolutionHelper().toScaledPixel(20), -1, Utilities.font);
        sd.draw(g, dx, dy, 0xffffff);
        
    }

}
