/*
 * Holds one battle action (who acts, its targets and each target's results) and plays it frame by
 * frame. parseBattleFilm builds a film from a byte record and resolves point ids to Pet objects,
 * and copy duplicates that data without the playback state. After start(), each cycle() call first
 * advances the queued effects and target cartoons in players, then runs a battleState machine. The
 * move film walks the attacker to the target, strikes and walks back, while the attack film
 * strikes in place and waits. At the attack's key frame cycleAttack writes damage and mp into the
 * pets and queues effects, cycle returns a screen-shake code, and isFrameOver reports the end once
 * isOver is set and players is empty.
 */
package com.galvoria.loong;

import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.Pet;
import com.galvoria.loong.image.CartoonPlayer;
import com.torberio.games.xiaojiangtencents.R;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.MediaManager;

/**
 * 这个类对应一个动画 一个动画包括了很多细节
 */
public class BattleFilm {

    /**
     * 攻击方类型-走
     */
    public static final int ANIM_LEFT_WALK = 0;
    /**
     * 攻击方类型-走
     */
    public static final int ANIM_RIGHT_WALK = 1;
    /**
     * 攻击方类型-等待攻击
     */
    public static final int ANIM_LEFT_WAIT_ATTACK = 2;
    /**
     * 攻击方类型-等待攻击
     */
    public static final int ANIM_RIGHT_WAIT_ATTACK = 3;
    /**
     * 攻击方类型-攻击
     */
    public static final int ANIM_LEFT_ATTACK = 4;
    /**
     * 攻击方类型-攻击
     */
    public static final int ANIM_RIGHT_ATTACK = 5;
    /**
     * 攻击方类型-技能
     */
    public static final int ANIM_LEFT_SKILL = 6;
    /**
     * 攻击方类型-技能
     */
    public static final int ANIM_RIGHT_SKILL = 7;
    /**
     * 攻击方类型-被打
     */
    public static final int ANIM_LEFT_HITED = 8;
    /**
     * 攻击方类型-被打
     */
    public static final int ANIM_RIGHT_HITED = 9;
    /**
     * 攻击方类型-死亡
     */
    public static final int ANIM_LEFT_DIE = 10;
    /**
     * 攻击方类型-死亡
     */
    public static final int ANIM_RIGHT_DIE = 11;
    /**
     * 攻击方类型-站立
     */
    public static final int ANIM_LEFT_STAND = 12;
    /**
     * 攻击方类型-站立
     */
    public static final int ANIM_RIGHT_STAND = 13;
    /**
     * 攻击方类型-打坐
     */
    public static final int ANIM_SITED = 14;
    /**
     * 攻击方类型-嬉戏
     */
    public static final int ANIM_FUN_MOTION = 15;
    /**
     * 攻击方类型-前进
     */
    public static final int ANIM_LEFT_FORWARD = 16;
    /**
     * 攻击方类型-前进
     */
    public static final int ANIM_RIGHT_FORWARD = 17;
    /**
     * 攻击方类型-后退
     */
    public static final int ANIM_LEFT_BACK = 18;
    /**
     * 攻击方类型-后退
     */
    public static final int ANIM_RIGHT_BACK = 19;

    /**
     * 移动到...
     */
    public static final int MOVIE_MOVETO = 0;
    /**
     * 攻击
     */
    public static final int MOVIE_ATTACK = 1;
    /**
     * 移动回原位置
     */
    public static final int MOVIE_MOVEBACK = 2;
    /**
     * 释放技能
     */
    public static final int MOVIE_USESKILL = 3;
    /**
     * 使用物品
     */
    public static final int MOVIE_USEITEM = 4;
    /**
     * 改变属性
     */
    public static final int MOVIE_CHANGEPROPERTY = 5;
    /**
     * 屏幕中飞字
     */
    public static final int MOVIE_FLYSTRING = 6;
    /**
     * 主人受伤
     */
    public static final int MOVIE_HURT = 7;
    /**
     * 主人死亡
     */
    public static final int MOVIE_DIE = 8;
    /**
     * 战后处理
     */
    public static final int MOVIE_BATTLERESULT = 9;
    /**
     * 逃跑动画
     */
    public static final int MOVIE_RUNAWAY = 10;

    /**
     * cycle() returns one of these each frame. A shake code set in cycleAttack stays until
     * cyclePlayers removes the CRIT_SHAKE or TINY_SHAKE effect and puts it back to RETURN_NORMAL.
     */
    public static final int RETURN_NORMAL = 0;//没有返回值 当前帧
    public static final int RETURN_VIBRATESCREEN = 1;// 震动屏幕返回值
    public static final int RETURN_VIBRATESCREEN_TINY_LEFTTORIGHT = 2;// 左至右震动屏幕
    public static final int RETURN_VIBRATESCREEN_TINY_RIGHTTOLEFT = 3;// 右至左震动屏幕

    /**
     * Values of battleState. The move film goes 0, 1, 3, 4, 5, 7, 8 and back to 0, never using 2
     * or 6. The attack film is pushed from any other value to 3, then goes to 4, 5 and 9.
     */
    public static final int STATE_GOTO_START = 0;// 移动到开始位置
    public static final int STATE_GOTO_MID = 1;//移动到两个过程动作交接位置
    public static final int STATE_GOTO_END = 2;//移动到攻击位置
    public static final int STATE_ATTACK_START = 3;
    public static final int STATE_ATTACK_MID = 4;
    public static final int STATE_ATTACK_END = 5;
    public static final int STATE_BACKTO_START = 6;
    public static final int STATE_BACKTO_MID = 7;
    public static final int STATE_BACKTO_END = 8;//返回原来位置
    public static final int STATE_WAITING = 9;

    /**
     * cycleAttack picks which attack-frame time to wait for: REMOTE for skill attacks, CLOSE
     * otherwise.
     */
    public static final int ATTACK_TYPE_CLOSE = 0;
    public static final int ATTACK_TYPE_REMOTE = 1;

    /**
     * 输出攻击方
     */
    public byte source;

    /**
     * 输出攻击方对应的宠物
     */
    public Pet srcPet;

    /**
     * 动画类型
     */
    public byte movieType;

    /**
     * 当前的Mp
     */
    public int sourceMp;

    /**
     * 释放技能名
     */
    public String skillName;

    /**
     * 目标
     */
    public byte[] target;

    /**
     * Pets resolved from the target point ids, index-aligned with target and with every per-target
     * array below.
     */
    public Pet[] targetPet;

    /**
     * 暴击
     */
    public byte[] crit;

    /**
     * 命中
     */
    public byte[] hit;

    /**
     * 格挡
     */
    public byte[] block;

    /**
     * 伤害
     */
    public int[] damage;

    /**
     * 释放技能后的Mp
     */
    public int[] mp;

    /**
     * 目标状态 眩晕：2
     */
    public byte[] state;

    /**
     * 攻击方增加的属性
     */
    private byte[] atkProChangeAdd;

    /**
     * 攻击方减少的属性
     */
    private byte[] atkProChangeDec;

    /**
     * Length of atkProChangeAdd as read; cycle queues one ATTR_UP effect on the attacker per
     * entry, and only for skill attacks.
     */
    private byte atkProAddCount = 0;

    /**
     * Length of atkProChangeDec as read; each entry becomes one ATTR_DOWN effect on the attacker,
     * again only for skill attacks.
     */
    private byte atkProDecCount = 0;

    /**
     * Byte read right after the state list; copy carries it over.
     */
    public byte huiHeShu;

    /**
     * One list per target, indexed like targetPet; at the key frame each value becomes an ATTR_UP
     * effect on that target.
     */
    private byte[][] tarProChangeAdd;

    private byte[][] tarProChangeDec;

    /**
     * Stays -1 until parseBattleFilm reads at least one target list. After that it holds the count
     * of the last target's list, not a total, and copy uses it only as a "lists were read" test.
     */
    private byte tarProAddCount = -1;

    private byte tarProDecCount = -1;

    /**
     * 移动 攻击
     */
    public int type;

    /**
     * 当前攻击是否为技能攻击
     */
    public boolean isSkillAttack;

    /**
     * Counts frames the state machine has run since start(); STATE_GOTO_START acts only while this
     * is 0.
     */
    public int currentFrame = 0;

    //角色和特效玩家的集合
    public Vector players = new Vector();

    public int vx, vy;

    /**
     * isLastFrame compares against frameLength - 1; within this class only copy assigns it.
     */
    public int frameLength;

    public int startFrame;

    /**
     * Set by start(); until then cycle neither advances players nor runs the state machine.
     */
    public boolean started;

    public boolean die = false;

    /**
     * Set once the key-frame results are applied. ATTACK_MID calls cycleAttack every frame, so
     * this is what keeps damage, mp and effects from being applied again.
     */
    public boolean isKeyAttackFrame = false;

    /**
     * One of the STATE_* values. It starts at 0 (STATE_GOTO_START) and is not carried over by
     * copy.
     */
    public int battleState;
    /**
     * Point the move film walks to, set in STATE_GOTO_START from a target's face point.
     */
    public int[] xy = new int[2];

    /**
     * 每像素耗时数（毫秒）
     */
    private int DISTANCE_DELAY_PER_PIXEL = 1;

    /**
     * Shake code handed back by cycle; see the RETURN_* values.
     */
    int returnState = RETURN_NORMAL;

    // 使用的后退动作的索引
    public int backAnimateIdx;

    /**
     * Milliseconds short of one DISTANCE_DELAY_PER_PIXEL step, carried into the next
     * getFrameDistance call.
     */
    private int moveTimeRemaining = 0;

    /**
     * Stops the state machine; isFrameOver also waits for players to empty.
     */
    public boolean isOver;

    /**
     * Set when the skill-name effect is queued; the state machine runs only while this is false.
     */
    public boolean hasSplash = false;

    /**
     * Guards the skill-name block so the name and the attacker's own effects are queued on the
     * first cycle only.
     */
    public boolean hasSplashSingleCtrAddOnce = false;

    /**
     * Set after the attacker's ATTR_UP effects are queued so they are queued once.
     */
    public boolean hasAtkAddOnce = false;

    /**
     * Set after the attacker's ATTR_DOWN effects are queued so they are queued once.
     */
    public boolean hasAtkDecOnce = false;

    /**
     * Checked before queueing a target's ATTR_UP effects in cycleAttack.
     */
    public boolean hasTarAddOnce = false;

    /**
     * Checked before queueing a target's ATTR_DOWN effects in cycleAttack.
     */
    public boolean hasTarDecOnce = false;


    /**
     * Empty film; parseBattleFilm or copy fills the fields.
     */
    public BattleFilm() {
    }

    /**
     * Builds new arrays and re-resolves every pet with Battle.finBattleUnitByPointId, so the copy
     * points at whatever battle units hold the same ids now. started, currentFrame and frameLength
     * are carried over. battleState, isOver, players and the once-flags keep their defaults.
     */
    public BattleFilm copy() {
        BattleFilm ret = new BattleFilm();
        ret.source = source;
        ret.srcPet = Battle.finBattleUnitByPointId(ret.source);
        ret.movieType = movieType;
        ret.sourceMp = sourceMp;
        ret.skillName = skillName;

        ret.target = new byte[target.length];
        System.arraycopy(target, 0, ret.target, 0, target.length);

        ret.crit = new byte[crit.length];
        System.arraycopy(crit, 0, ret.crit, 0, crit.length);

        ret.hit = new byte[hit.length];
        System.arraycopy(hit, 0, ret.hit, 0, hit.length);

        ret.block = new byte[block.length];
        System.arraycopy(block, 0, ret.block, 0, block.length);

        ret.damage = new int[damage.length];
        System.arraycopy(damage, 0, ret.damage, 0, damage.length);

        ret.mp = new int[mp.length];
        System.arraycopy(mp, 0, ret.mp, 0, mp.length);

        ret.state = new byte[state.length];
        System.arraycopy(state, 0, ret.state, 0, state.length);

        ret.targetPet = new Pet[ret.target.length];
        for (int i = 0; i < ret.target.length; i++) {
            ret.targetPet[i] = Battle.finBattleUnitByPointId(ret.target[i]);
        }

        ret.atkProAddCount = atkProAddCount;
        ret.atkProChangeAdd = new byte[atkProAddCount];
        System.arraycopy(atkProChangeAdd, 0, ret.atkProChangeAdd, 0, atkProChangeAdd.length);

        ret.atkProDecCount = atkProDecCount;
        ret.atkProChangeDec = new byte[atkProDecCount];
        System.arraycopy(atkProChangeDec, 0, ret.atkProChangeDec, 0, atkProChangeDec.length);

        // The target lists, one per target, are copied only when their count is zero or more.
        // Their initial -1 marks a film whose lists were never read, so the copy keeps null
        // arrays and -1.
        if (tarProAddCount >= 0) {
            ret.tarProAddCount = tarProAddCount;
            ret.tarProChangeAdd = new byte[tarProChangeAdd.length][];
            // System.arraycopy on the outer array copies references, so both films share the same
            // inner per-target byte arrays.
            System.arraycopy(tarProChangeAdd, 0, ret.tarProChangeAdd, 0, tarProChangeAdd.length);
        }

        if (tarProDecCount >= 0) {
            ret.tarProDecCount = tarProDecCount;
            ret.tarProChangeDec = new byte[tarProChangeDec.length][];
            System.arraycopy(tarProChangeDec, 0, ret.tarProChangeDec, 0, tarProChangeDec.length);
        }

        ret.type = type;
        ret.isSkillAttack = isSkillAttack;
        ret.currentFrame = currentFrame;
        ret.backAnimateIdx = backAnimateIdx;
        ret.startFrame = startFrame;
        ret.frameLength = frameLength;
        ret.started = started;
        ret.huiHeShu = huiHeShu;
        return ret;
    }

    /**
     * 获取每帧移动距离
     *
     * @return 距离（像素）
     */
    protected int getFrameDistance() {
        // Adds the carried-over time to World.lastRunTime, divides by DISTANCE_DELAY_PER_PIXEL and
        // multiplies by 4. With the divisor at 1, a value of 30 gives 120 pixels and a remainder
        // of 0.
        int realTime = World.lastRunTime + moveTimeRemaining;
        // 保存不足一像素的剩余时间，留到下一帧计算
        moveTimeRemaining = realTime % DISTANCE_DELAY_PER_PIXEL;
        return realTime / DISTANCE_DELAY_PER_PIXEL * 4;
    }


    /**
     * Reads fields in a fixed order: source, movieType, unsigned sourceMp, skillName as UTF, and
     * the target count. Then come count bytes each of target, crit, hit and block; count ints of
     * damage; count unsigned mp bytes; count state bytes; huiHeShu; and the attacker's add and dec
     * lists. Last are each target's add and dec lists, each list being a count byte followed by
     * that many bytes. For a count of 2 the damage block alone is 8 bytes.
     */
    public static BattleFilm parseBattleFilm(byte[] data) {
        BattleFilm bf = new BattleFilm();

        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bis);

        try {
            //输出攻击方
            bf.source = dis.readByte();
            int pointId = bf.source;
            //获得其对应的宠物
            bf.srcPet = Battle.finBattleUnitByPointId(pointId);
            bf.movieType = dis.readByte();
            // The & 0xFF reads the byte as unsigned, so 0xC8 gives 200 rather than -56; mp values
            // below are read the same way.
            bf.sourceMp = dis.readByte() & 0xFF;
            bf.skillName = dis.readUTF();

            // A signed byte that sizes every per-target array. A negative value throws
            // NegativeArraySizeException, which the IOException handler does not catch.
            int count = dis.readByte();
            bf.target = new byte[count];
            dis.read(bf.target);

            bf.targetPet = new Pet[bf.target.length];
            for (int i = 0; i < bf.target.length; i++) {
                bf.targetPet[i] = Battle.finBattleUnitByPointId(bf.target[i]);
            }

            bf.crit = new byte[count];
            dis.read(bf.crit);

            bf.hit = new byte[count];
            dis.read(bf.hit);

            bf.block = new byte[count];
            dis.read(bf.block);

            bf.damage = new int[count];
            for (int i = 0; i < count; i++) {
                bf.damage[i] = dis.readInt();
            }

            bf.mp = new int[count];
            for (int i = 0; i < count; i++) {
                bf.mp[i] = dis.readByte() & 0xFF;
            }

            bf.state = new byte[count];
            dis.read(bf.state);

            bf.huiHeShu = dis.readByte();

            bf.atkProAddCount = dis.readByte();
            bf.atkProChangeAdd = new byte[bf.atkProAddCount];
            dis.read(bf.atkProChangeAdd);

            bf.atkProDecCount = dis.readByte();
            bf.atkProChangeDec = new byte[bf.atkProDecCount];
            dis.read(bf.atkProChangeDec);

            // One add list is read per target, and each target keeps its own.
            bf.tarProChangeAdd = new byte[count][];
            for (int i = 0; i < count; i++) {
                // Overwritten for each target, so after the loop it holds the last target's count.
                // With a count of 0 the loop never runs and the field stays -1.
                bf.tarProAddCount = dis.readByte();
                bf.tarProChangeAdd[i] = new byte[bf.tarProAddCount];
                dis.read(bf.tarProChangeAdd[i]);
            }

            bf.tarProChangeDec = new byte[count][];
            for (int i = 0; i < count; i++) {
                bf.tarProDecCount = dis.readByte();
                bf.tarProChangeDec[i] = new byte[bf.tarProDecCount];
                dis.read(bf.tarProChangeDec[i]);
            }
        } catch (IOException e) {
            // On an IOException, such as data ending early, the stack trace is printed and the
            // partly filled film is still returned.
            e.printStackTrace();
        }
        return bf;
    }


    public int cycle(int battleFrame) {

        // Used only for console logging; it is built per film type and printed on the first and
        // last frames.
        String msg = "";
        // 判断当前是否为技能攻击
        isSkillAttack = !(skillName.equals(""));
        if (started) {
            // 循环动画
            cyclePlayers();
        }

        //状态为眩晕时
        if (movieType == 2) {
            // A film with movieType 2 ends on any frame it is cycled: isOver blocks the state
            // machine, and the source's stun is reset to Battle.STATUS_NULL.
            isOver = true;
            // 解除眩晕状态
            Battle.putStun(srcPet, Battle.STATUS_NULL);
        }
        // 添加技能名称
        if (isSkillAttack && !hasSplashSingleCtrAddOnce) {
            // The attacker's own add and dec effects are queued inside this same once-only block,
            // so they appear only for skill attacks.
            AttackEffect showSkill = new AttackEffect(this, srcPet, AttackEffect.SKILL_NAME, skillName);
            players.addElement(showSkill);
            //技能名称已显示
            hasSplash = true;
            //只需显示一次
            hasSplashSingleCtrAddOnce = true;

            if (atkProAddCount > 0 && !hasAtkAddOnce) {
                for (int i = 0; i < atkProAddCount; i++) {
                    AttackEffect proAdd = new AttackEffect(srcPet, AttackEffect.ATTR_UP, atkProChangeAdd[i]);
                    players.addElement(proAdd);
                }
                hasAtkAddOnce = true;
            }
            if (atkProDecCount > 0 && !hasAtkDecOnce) {
                for (int i = 0; i < atkProDecCount; i++) {
                    AttackEffect proDec = new AttackEffect(srcPet, AttackEffect.ATTR_DOWN, atkProChangeDec[i]);
                    players.addElement(proDec);
                }
                hasAtkDecOnce = true;
            }
        }

        // The state machine runs only after start(). Type is taken from movieType on every frame.
        if (started && !isOver && !hasSplash) {
            type = movieType;
            switch (type) {
                case MOVIE_MOVETO:
                    msg = msg + Utilities.getLocalizeString(R.string.BattleFilm_moveBattle, srcPet.name);
                    // Acts only when currentFrame is 0, the first frame after start(). It saves
                    // the attacker's position before the walk and picks the point to walk to.
                    if (battleState == STATE_GOTO_START) {
                        if (currentFrame == 0) {
                            srcPet.savePosition();
                            battleState = STATE_GOTO_MID;
                            System.out.println(msg + "   " + srcPet.name
                                    + Utilities.getLocalizeString(R.string.BattleFime_startMovePst) + srcPet.pixelX
                                    + " " + srcPet.pixelY);

                            xy = new int[2];
                            // Each pass overwrites xy, so the walk goes to the last target's face
                            // point; with no targets xy stays {0, 0}.
                            for (int i = 0; i < targetPet.length; i++) {
                                xy = targetPet[i].getFacePoint();
                            }
                            System.out.println(Utilities.getLocalizeString(R.string.BattleFilm_attactTargetPst) + xy[0]
                                    + " y=" + xy[1]);
                        }
                    } else if (battleState == STATE_GOTO_MID) {
                        // cycleMoveTo switches to STATE_ATTACK_START once moveTo reports arrival.
                        cycleMoveTo();
                    } else if (battleState == STATE_ATTACK_START) {
                        // 获取当前动作索引，用于记忆执行此动作的起始开始动作号
                        backAnimateIdx = srcPet.cartoonPlayer.getAnimateIndex();
                        if (isSkillAttack) {
                            // The animate index is the facing (0 left, 1 right) plus the left-facing
                            // attack or skill pose, in the layout of the ANIM_* constants.
                            srcPet.cartoonPlayer.setAnimateIndex(srcPet.getFaceto() + ANIM_LEFT_SKILL);
                        } else {
                            srcPet.cartoonPlayer.setAnimateIndex(srcPet.getFaceto() + ANIM_LEFT_ATTACK);
                        }
                        // Non-looping, so the cartoon sets die when the attack ends; cycleAttack
                        // watches for that to reach STATE_ATTACK_END.
                        srcPet.cartoonPlayer.loop = false;
                        srcPet.cartoonPlayer.die = false;
                        srcPet.cartoonPlayer.setFrameIndex(0);
                        battleState = STATE_ATTACK_MID;
                    } else if (battleState == STATE_ATTACK_MID) {
                        cycleAttack();
                    } else if (battleState == STATE_ATTACK_END) {
                        // Restores the pose remembered before the attack and jumps straight to
                        // STATE_BACKTO_MID, so STATE_BACKTO_START is never used.
                        srcPet.cartoonPlayer.setAnimateIndex(backAnimateIdx);
                        srcPet.cartoonPlayer.setFrameIndex(0);
                        battleState = STATE_BACKTO_MID;
                    } else if (battleState == STATE_BACKTO_START) {
                    } else if (battleState == STATE_BACKTO_MID) {
                        cycleMoveBack();
                    } else if (battleState == STATE_BACKTO_END) {
                        // isOver stops further frames, and battleState goes back to
                        // STATE_GOTO_START.
                        isOver = true;
                        battleState = STATE_GOTO_START;
                        System.out.println(msg + Utilities.getLocalizeString(R.string.BattleFilm_endMoveAttact));
                    }
                    break;
                case MOVIE_ATTACK:
                    msg = msg + srcPet.name + Utilities.getLocalizeString(R.string.BattleFilm_attact);
                    // Appends every target's name to the log text.
                    for (int i = 0; i < target.length; i++) {
                        msg = msg + targetPet[i].name + " ";
                    }

                    if (battleState == STATE_ATTACK_START) {
                        // 获取当前动作索引，用于记忆执行此动作的起始开始动作号
                        backAnimateIdx = srcPet.cartoonPlayer.getAnimateIndex();
                        if (isSkillAttack) {
                            srcPet.cartoonPlayer.setAnimateIndex(srcPet.getFaceto() + ANIM_LEFT_SKILL);
                        } else {
                            srcPet.cartoonPlayer.setAnimateIndex(srcPet.getFaceto() + ANIM_LEFT_ATTACK);
                        }
                        srcPet.cartoonPlayer.loop = false;
                        srcPet.cartoonPlayer.setFrameIndex(0);

                        battleState = STATE_ATTACK_MID;
                        String strAttactStart = Utilities.getLocalizeString(R.string.BattleFilm_attactStart);
                        String strActionID = Utilities.getLocalizeString(R.string.BattleFilm_actionID);
                        System.out.println(strAttactStart + msg + strActionID + (srcPet.getFaceto() + ANIM_LEFT_SKILL));
                    } else if (battleState == STATE_ATTACK_MID) {
                        cycleAttack();
                    } else if (battleState == STATE_ATTACK_END) {
                        // The wait-attack pose for the facing, which the attacker holds while
                        // the queued effects finish.
                        srcPet.cartoonPlayer.setAnimateIndex(srcPet.getFaceto() + ANIM_LEFT_WAIT_ATTACK);
                        srcPet.cartoonPlayer.setFrameIndex(0);
                        srcPet.cartoonPlayer.loop = true;
                        srcPet.cartoonPlayer.die = false;
                        battleState = STATE_WAITING;
                        System.out.println(Utilities.getLocalizeString(R.string.BattleFilm_attactEnd) + msg);
                    } else if (battleState == STATE_WAITING) {
                        // 等待
                        if (players.size() == 0) {
                            // The film ends only when cyclePlayers has removed every queued effect
                            // and target cartoon.
                            isOver = true;
                        }
                    } else {
                        // Any other state, including the initial STATE_GOTO_START, jumps to
                        // STATE_ATTACK_START, so the attack film has no walk.
                        battleState = STATE_ATTACK_START;
                    }
                    break;
            }

            // Logs on the first frame and on the frame isLastFrame picks.
            if (currentFrame == 0 || isLastFrame()) {
                System.out.println(msg);
            }
            // Counts only frames on which the state machine ran.
            currentFrame++;
        }

        return returnState;
    }

    /**
     * isOver can be true while effects still play, so both conditions are needed before the caller
     * moves on.
     */
    public boolean isFrameOver() {
        return isOver && players.size() == 0;
    }

    /**
     * 计算返回x,y
     */
    private void calcMoveBackVxy() {

        short backX = srcPet.backX;
        short backY = srcPet.backY;
    }

    /**
     * 计算x,y
     */
    private void calcMoveToVxy() {
        int tarx = 0;
        int tary = 0;

        for (int i = 0; i < targetPet.length; i++) {
            int[] xy = targetPet[i].getFacePoint();
            tarx += xy[0];
            tary += xy[1];
        }

        srcPet.savePosition();
    }

    private void cycleMoveTo() {
        // Each call moves the attacker toward xy by this frame's distance.
        if (srcPet.moveTo(xy[0], xy[1], getFrameDistance(), false)) {
            battleState = STATE_ATTACK_START;
        }
    }

    private void cycleMoveBack() {
        // The pet's backX and backY are the return point for the walk back.
        int tarx = srcPet.backX;
        int tary = srcPet.backY;

        if (srcPet.moveTo(tarx, tary, getFrameDistance(), false)) {
            battleState = STATE_BACKTO_END;
        }
    }

    private void cycleAttack() {
        // When the non-looping attack ends, the attacker's cartoon is set to loop and the film
        // moves to STATE_ATTACK_END. The key-frame check below still runs in this same call.
        if (srcPet.cartoonPlayer.die) {
            // 动画播放完后，动画停在这一帧
            srcPet.cartoonPlayer.loop = true;
            srcPet.cartoonPlayer.die = false;
            battleState = STATE_ATTACK_END;
        }
        if (!isKeyAttackFrame) {
            int keyFrameType = ATTACK_TYPE_CLOSE;
            if (isSkillAttack) {
                keyFrameType = ATTACK_TYPE_REMOTE;
            }
            // The key frame is reached when the attack's played time in milliseconds reaches the
            // animate's attack-frame time for the close or remote type.
            if (srcPet.cartoonPlayer.indexToMillisecond() >= srcPet.cartoonPlayer.getAnimate().getAttackFrameMilliSecond(keyFrameType)) {
                int i = 0;
                // i follows p's position, so the per-target arrays line up with targetPet.
                for (Pet p : targetPet) {
                    //目标补血
                    if (tarProChangeAdd != null && tarProChangeAdd[i] != null && !hasTarAddOnce) {
                        for (int taradd = 0; taradd < tarProChangeAdd[i].length; taradd++) {
                            AttackEffect proAdd = new AttackEffect(targetPet[i], AttackEffect.ATTR_UP, tarProChangeAdd[i][taradd]);
                            players.addElement(proAdd);
                        }
                    }
                    //目标吸血
                    if (tarProChangeDec != null && tarProChangeDec[i] != null && !hasTarDecOnce) {
                        for (int tardec = 0; tardec < tarProChangeDec[i].length; tardec++) {
                            AttackEffect proDec = new AttackEffect(targetPet[i], AttackEffect.ATTR_DOWN, tarProChangeDec[i][tardec]);
                            players.addElement(proDec);
                        }
                    }

                    if (state[i] == Battle.STATUS_STUN) {
                        Battle.putStun(p, Battle.STATUS_STUN);
                    }

                    // Negative damage is a loss. The target's cartoon is queued with loop off, so
                    // cyclePlayers removes it once die is set. A blocking target keeps its current
                    // pose; any other target switches to its hit pose.
                    if (hit[i] != 0 && damage[i] < 0) {// 如果命中并且对其伤害小于0
                        if (block[i] == 1) {
                            p.cartoonPlayer.loop = false;
                            p.cartoonPlayer.die = false;
                            players.addElement(p.cartoonPlayer);
                        } else {
                            p.cartoonPlayer.setAnimateIndex(p.getFaceto() + ANIM_LEFT_HITED);
                            p.cartoonPlayer.setFrameIndex(0);
                            p.cartoonPlayer.loop = false;
                            p.cartoonPlayer.die = false;
                            players.addElement(p.cartoonPlayer);
                        }

                        // 震动屏幕
                        AttackEffect ae = new AttackEffect(p, AttackEffect.HIT_SHAKE);
                        players.addElement(ae);
                    }

                    // Adds damage to attribute 31 of the target, so a damage of -30 lowers it by
                    // 30; attribute 33 is overwritten with the mp value from the record.
                    p.setAttribute((byte) 31, p.getAttribute((byte) 31) + damage[i]);
                    p.setAttribute((byte) 33, mp[i]);

                    // 如果暴击
                    if (crit[i] == 1 && damage[i] < 0) {
                        // 屏幕闪烁效果
                        AttackEffect ae = new AttackEffect(srcPet, AttackEffect.CRIT_FLASH_ATTACKER);
                        players.addElement(ae);

                        // 屏幕范围内所有怪物闪烁效果
                        for (Pet px : targetPet) {
                            AttackEffect aeCrit = new AttackEffect(px, AttackEffect.CRIT_FLASH);
                            players.addElement(aeCrit);
                        }

                        // 屏幕震动效果
                        AttackEffect aeVibrateScreen = new AttackEffect(AttackEffect.CRIT_SHAKE);
                        players.addElement(aeVibrateScreen);

                        // 播放完闪烁一帧后再屏幕震动
                        returnState = RETURN_VIBRATESCREEN;
                        MediaManager.getInstance().playSound(25, 0);
                    }

                    // 如果格挡
                    if (block[i] == 1) {
                        AttackEffect ae = new AttackEffect(p, AttackEffect.BLOCK); // 格挡
                        players.addElement(ae);
                        AttackEffect aePetBlock = new AttackEffect(p, AttackEffect.BLOCK_EFFECT);//格挡特效
                        players.addElement(aePetBlock);
                        // 格挡时，不管是否暴击，总是不能出现动画完成后的屏幕震动，只有暴击时可能会有吐血及所有非被打动画停在最后一帧
                        AttackEffect ae1 = new AttackEffect(p, AttackEffect.BLOCK_PUSH);
                        players.addElement(ae1);
                        MediaManager.getInstance().playSound(24, 0);
                    }

                    // 如果没命中
                    if (hit[i] == 0) {
                        AttackEffect ae = new AttackEffect(p, AttackEffect.DODGE); // 闪避
                        players.addElement(ae);
                        AttackEffect aeDodge = new AttackEffect(p, AttackEffect.DODGE_EFFECT);//闪避效果
                        players.addElement(aeDodge);
                        MediaManager.getInstance().playSound(23, 0);
                    } else {
                        // 血量部分
                        AttackEffect ae = new AttackEffect(p, AttackEffect.HP, damage[i], crit[i] == 1); // 血量部分
                        players.addElement(ae);

                        // 如果没有被格挡且受到伤害，出现这两帧动画
                        if (block[i] == 0 && damage[i] < 0) {
                            AttackEffect ae1 = new AttackEffect(p, AttackEffect.HIT_FRAMES);
                            players.addElement(ae1);
                        }

                        // Runs only while returnState is still normal. After a crit, or after an
                        // earlier target's tiny shake, no further TINY_SHAKE is queued; with two
                        // non-crit hits only the first target gets one.
                        if (crit[i] == 0 && returnState == 0) {

                            AttackEffect ae1 = new AttackEffect(p, AttackEffect.TINY_SHAKE);
                            players.addElement(ae1);
                            // Direction follows the attacker's facing: 1 gives left-to-right, any
                            // other value right-to-left.
                            if (srcPet.getFaceto() == 1) {
                                // 如果没有暴击，在动画完成后，针对于受击方，出现死亡及延时内的屏幕震动效果
                                returnState = RETURN_VIBRATESCREEN_TINY_LEFTTORIGHT;
                            } else {
                                returnState = RETURN_VIBRATESCREEN_TINY_RIGHTTOLEFT;
                            }
                        }
                        // 随机播放"普通击中"音效
                        int[] attactNormalSound = {18, 19, 20,
                                21, 22};
                        int random = Utilities.random(0, attactNormalSound.length - 1);
                        MediaManager.getInstance().playSound(attactNormalSound[random], 0);
                    }

                    i++;
                }
                // After all targets are done, the attacker's attribute 33 is set to sourceMp from
                // the record.
                srcPet.setAttribute((byte) 33, sourceMp);

                isKeyAttackFrame = true;
            }
        }
    }

    private boolean isLastFrame() {
        return currentFrame == frameLength - 1;
    }

    public void cyclePlayers() {

        // Removals are gathered first and applied after the walk, so removing entries does not
        // shift the indexes being read.
        Vector remove = new Vector();
        for (int i = 0; i < players.size(); i++) {

            if (players.get(i) instanceof CartoonPlayer) {

                CartoonPlayer cp = (CartoonPlayer) players.elementAt(i);
                // Animate index 10 or 11 (ANIM_LEFT_DIE or ANIM_RIGHT_DIE) removes the player at
                // once, without waiting for die, and leaves the death pose. Any other finished
                // cartoon is reset to the wait-attack pose using the first target's facing.
                if (cp.die || cp.getAnimateIndex() == 10 || cp.getAnimateIndex() == 11) {
                    remove.addElement(cp);
                    if (cp.getAnimateIndex() != 10 && cp.getAnimateIndex() != 11) {
                        // 被打结束后，对象所有方向的等待动作是相邻的，方向朝向标示值+2 = 被打动作对应站立动作
                        cp.setAnimateIndex(targetPet[0].getFaceto() + ANIM_LEFT_WAIT_ATTACK);
                        cp.setFrameIndex(0);
                        cp.loop = true;
                        cp.die = false;
                    }

                    // In the attack film, any finished target cartoon sends battleState to
                    // STATE_ATTACK_END, which re-applies the attacker's wait pose and then enters
                    // STATE_WAITING.
                    if (type == 1) {
                        battleState = STATE_ATTACK_END;
                    }
                }
            } else if (players.get(i) instanceof AttackEffect) {
                AttackEffect ae = (AttackEffect) players.get(i);
                // Effects advance here each frame, before cycle runs the state machine.
                ae.cycle();
                if (ae.die) {
                    remove.addElement(ae);
                }
            }
        }

        for (int i = 0; i < remove.size(); i++) {
            if (remove.get(i) instanceof CartoonPlayer) {
                CartoonPlayer cp = (CartoonPlayer) remove.elementAt(i);
                players.removeElement(cp);
            } else if (remove.get(i) instanceof AttackEffect) {
                AttackEffect ae = (AttackEffect) remove.elementAt(i);
                // 如果动画结束时，触发了屏幕震动
                if (ae.type == AttackEffect.CRIT_SHAKE) {
                    returnState = RETURN_NORMAL;
                } else if (ae.type == AttackEffect.TINY_SHAKE) {
                    returnState = RETURN_NORMAL;
                }
                players.removeElement(ae);
            }
        }
    }

    /**
     * Only AttackEffect entries are drawn here; CartoonPlayer entries are passed over.
     */
    public void drawPlayers(Graphics g) {
        for (int i = 0; i < players.size(); i++) {
            if (players.get(i) instanceof CartoonPlayer) {
            } else if (players.get(i) instanceof AttackEffect) {
                AttackEffect ae = (AttackEffect) players.get(i);
                ae.draw(g);
            }
        }
    }

    /**
     * Needed before cycle does more than queue the skill name. Resetting currentFrame lets
     * STATE_GOTO_START act.
     */
    public void start() {
        started = true;
        currentFrame = 0;
    }

    /**
     * 绘制战斗电影
     */
    public void paint(Graphics g) {
        // Clips to the World view size before drawing the effects.
        g.setClip(0, 0, World.viewWidth, World.viewHeight);

        drawPlayers(g);
    }



}
