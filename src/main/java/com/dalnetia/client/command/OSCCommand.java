/*
 * Registers the client-side /dalnetia command tree with Brigadier and implements each subcommand
 * as a static handler that reads its arguments, checks and changes the shared OSCDataManager
 * singleton, and replies through the source's sendFeedback. Registry commands add, remove and
 * select panels and cannons by name and persist with save, while session commands (target, payload
 * type, nuke size, stab depth) need a selected panel and persist with persistSession. addPanel
 * consumes the state left by an earlier panel match, and selectCannon needs a panel selected and a
 * passcode already set on the cannon. doRenderCheck encodes the selected cannon, target and
 * payload through OSCEncoder and hands panel, input and result to RenderCheckManager, which
 * removing or quitting the selected panel resets. Two debug commands print the encoder grid
 * against the world's bulbs and against FireControlExcel's sheet.
 */
package com.dalnetia.client.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.dalnetia.client.data.CannonEntry;
import com.dalnetia.client.data.OSCDataManager;
import com.dalnetia.client.data.PanelEntry;
import com.dalnetia.client.encode.FireControlExcel;
import com.dalnetia.client.encode.GoodCodes;
import com.dalnetia.client.encode.OSCEncoder;
import com.dalnetia.client.render.RenderCheckManager;
import com.dalnetia.client.scan.PanelScanner;
import com.dalnetia.client.util.Lang;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_124;
import net.minecraft.class_2338;
import net.minecraft.class_2382;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_310;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * 客户端命令总注册表。所有命令都以 /dalnetia 开头。
 */
@Environment(EnvType.CLIENT)
public final class OSCCommand {

    /**
     * Only static members are used, so the private constructor keeps the class from being
     * instantiated.
     */
    private OSCCommand() {}

    /**
     * Tab completion for panel names, re-reading dm.panels() on every request so panels added or
     * removed since registration show up without registering again.
     */
    private static final SuggestionProvider<FabricClientCommandSource> PANEL_SUGGEST = (ctx, builder) -> {
        OSCDataManager dm = OSCDataManager.get();
        for (String name : dm.panels().keySet()) {
            builder.suggest(name);
        }
        return builder.buildFuture();
    };

    /**
     * Same pattern over dm.cannons(); attached to removeCannon, addPasscode and selectCannon so
     * those name arguments complete from the current cannon registry.
     */
    private static final SuggestionProvider<FabricClientCommandSource> CANNON_SUGGEST = (ctx, builder) -> {
        OSCDataManager dm = OSCDataManager.get();
        for (String name : dm.cannons().keySet()) {
            builder.suggest(name);
        }
        return builder.buildFuture();
    };

    /**
     * Builds a single literal root with nested children, so each executes sits on the last
     * argument and runs only once every argument is given. Brigadier enforces the integer bounds
     * while parsing: passcode 0..1023, nuke size 1..16, stab depth 1..276, so the handlers never
     * see values outside them. StringArgumentType.word() accepts one unquoted word, so names
     * cannot contain spaces. setPayloadType and doRenderCheck use fixed literals mapped to a
     * boolean in a lambda instead of an argument.
     */
    public static void register(CommandDispatcher<FabricClientCommandSource> dispatcher) {
        dispatcher.register(ClientCommandManager.literal("dalnetia")
            // ─── 面板包管理 ───
            .then(ClientCommandManager.literal("matchNearestPanel")
                .executes(OSCCommand::matchNearestPanel))
            .then(ClientCommandManager.literal("addPanel")
                .then(ClientCommandManager.argument("name", StringArgumentType.word())
                    .executes(OSCCommand::addPanel)))
            .then(ClientCommandManager.literal("removePanel")
                .then(ClientCommandManager.argument("name", StringArgumentType.word())
                    .suggests(PANEL_SUGGEST)
                    .executes(OSCCommand::removePanel)))
            // ─── 大炮管理 ───
            .then(ClientCommandManager.literal("addCannon")
                .then(ClientCommandManager.argument("name", StringArgumentType.word())
                    .then(ClientCommandManager.argument("x", IntegerArgumentType.integer())
                        .then(ClientCommandManager.argument("y", IntegerArgumentType.integer())
                            .then(ClientCommandManager.argument("z", IntegerArgumentType.integer())
                                .executes(OSCCommand::addCannon))))))
            .then(ClientCommandManager.literal("removeCannon")
                .then(ClientCommandManager.argument("name", StringArgumentType.word())
                    .suggests(CANNON_SUGGEST)
                    .executes(OSCCommand::removeCannon)))
            // ─── 校验码管理 ───
            .then(ClientCommandManager.literal("addPasscode")
                .then(ClientCommandManager.argument("cannonName", StringArgumentType.word())
                    .suggests(CANNON_SUGGEST)
                    .then(ClientCommandManager.argument("passcode", IntegerArgumentType.integer(0, 1023))
                        .executes(OSCCommand::addPasscode))))
            // ─── 选择管理 ───
            .then(ClientCommandManager.literal("selectPanel")
                .then(ClientCommandManager.argument("name", StringArgumentType.word())
                    .suggests(PANEL_SUGGEST)
                    .executes(OSCCommand::selectPanel)))
            .then(ClientCommandManager.literal("selectCannon")
                .then(ClientCommandManager.argument("name", StringArgumentType.word())
                    .suggests(CANNON_SUGGEST)
                    .executes(OSCCommand::selectCannon)))
            .then(ClientCommandManager.literal("setTarget")
                .then(ClientCommandManager.argument("x", IntegerArgumentType.integer())
                    .then(ClientCommandManager.argument("y", IntegerArgumentType.integer())
                        .then(ClientCommandManager.argument("z", IntegerArgumentType.integer())
                            .executes(OSCCommand::setTarget)))))
            .then(ClientCommandManager.literal("setPayloadType")
                .then(ClientCommandManager.literal("stab")
                    .executes(c -> setPayloadType(c, false)))
                .then(ClientCommandManager.literal("nuke")
                    .executes(c -> setPayloadType(c, true))))
            .then(ClientCommandManager.literal("setNukeSize")
                .then(ClientCommandManager.argument("size", IntegerArgumentType.integer(1, 16))
                    .executes(OSCCommand::setNukeSize)))
            .then(ClientCommandManager.literal("setStabDepth")
                .then(ClientCommandManager.argument("depth", IntegerArgumentType.integer(1, 276))
                    .executes(OSCCommand::setStabDepth)))
            .then(ClientCommandManager.literal("doRenderCheck")
                .then(ClientCommandManager.literal("yes")
                    .executes(c -> doRenderCheck(c, true)))
                .then(ClientCommandManager.literal("no")
                    .executes(c -> doRenderCheck(c, false))))
            .then(ClientCommandManager.literal("quitCurrentPanel")
                .executes(OSCCommand::quitCurrentPanel))
            // ─── 调试 ───
            .then(ClientCommandManager.literal("dumpPanel")
                .executes(OSCCommand::dumpPanel))
            .then(ClientCommandManager.literal("dumpExcel")
                .executes(OSCCommand::dumpExcel))
        );
    }

    // ─── 命令实现 ─────────────────────────────────────────

    private static int matchNearestPanel(CommandContext<FabricClientCommandSource> ctx) {
        FabricClientCommandSource src = ctx.getSource();
        // The scanning notice is sent before the scan so it shows up ahead of the result lines.
        src.sendFeedback(Lang.text("cmd.matchNearestPanel.scanning").method_27692(class_124.field_1054));

        // A match that failed is reported and returns 0, which leaves the method before the result
        // fields are read.
        PanelScanner.Match m = PanelScanner.scan();
        if (!m.matched) {
            src.sendFeedback(Lang.text("cmd.matchNearestPanel.notFound").method_27692(class_124.field_1061));
            return 0;
        }

        // Index 0, 1, 2 name the three axes in X, Y, Z order, so m.colAxis and m.rowAxis must be
        // in 0..2 or the lookup below throws.
        String[] axisName = {Lang.tr("axis.X"), Lang.tr("axis.Y"), Lang.tr("axis.Z")};
        // The distance is shown as the square root of the stored squared distance; a distanceSq of
        // 25 is reported as 5.0.
        src.sendFeedback(Lang.text("cmd.matchNearestPanel.found",
            m.base.method_10263(), m.base.method_10264(), m.base.method_10260(),
            axisName[m.colAxis], axisName[m.rowAxis], Math.sqrt(m.distanceSq))
            .method_27692(class_124.field_1060));
        src.sendFeedback(Lang.text("cmd.matchNearestPanel.hint").method_27692(class_124.field_1080));
        return 1;
    }

    private static int addPanel(CommandContext<FabricClientCommandSource> ctx) {
        FabricClientCommandSource src = ctx.getSource();
        OSCDataManager dm = OSCDataManager.get();

        // addPanel depends on match state already sitting in the data manager; a null base or a
        // column axis of -1 (the sentinel written below) means nothing is pending.
        if (dm.matchedBase == null || dm.matchedColAxis < 0) {
            src.sendFeedback(Lang.text("cmd.addPanel.needMatch").method_27692(class_124.field_1061));
            return 0;
        }
        String name = StringArgumentType.getString(ctx, "name");
        // An existing name is refused instead of overwritten, so the stored panel survives a
        // repeated addPanel.
        if (dm.panels().containsKey(name)) {
            src.sendFeedback(Lang.text("cmd.addPanel.duplicate", name).method_27692(class_124.field_1061));
            return 0;
        }

        // The entry takes the pending base and both axes, and put followed by save makes it both
        // live and persisted.
        PanelEntry entry = new PanelEntry(name,
            dm.matchedBase, dm.matchedColAxis, dm.matchedRowAxis);
        dm.panels().put(name, entry);
        dm.save();

        // The reply joins two differently formatted parts by appending each to an empty text
        // component.
        src.sendFeedback(class_2561.method_43473()
            .method_10852(Lang.text("cmd.addPanel.addedPrefix").method_27692(class_124.field_1060))
            .method_10852(entry.toText().method_27692(class_124.field_1080)));

        // 清掉临时匹配状态
        dm.matchedBase = null;
        // Putting the sentinels back means a second addPanel without a new match fails the check
        // above, so one match cannot be stored under two names.
        dm.matchedColAxis = -1;
        dm.matchedRowAxis = -1;
        return 1;
    }

    private static int removePanel(CommandContext<FabricClientCommandSource> ctx) {
        FabricClientCommandSource src = ctx.getSource();
        OSCDataManager dm = OSCDataManager.get();
        String name = StringArgumentType.getString(ctx, "name");
        // Map.remove doubles as the existence check: a null return means no panel had that name
        // and nothing changed.
        PanelEntry removed = dm.panels().remove(name);
        if (removed == null) {
            src.sendFeedback(Lang.text("cmd.removePanel.notFound", name).method_27692(class_124.field_1061));
            return 0;
        }
        // 若被删的是当前选择，自动退出当前选择 + 重置渲染检测
        if (name.equals(dm.selectedPanelName)) {
            // Removing the selected panel stops render checking first and then leaves the panel
            // through dm.quitCurrentPanel, the same order the quitCurrentPanel command uses.
            RenderCheckManager.get().reset();
            dm.quitCurrentPanel();
        } else {
            // save is called here directly only when the removed panel was not the selected one.
            dm.save();
        }
        src.sendFeedback(Lang.text("cmd.removePanel.removed", name).method_27692(class_124.field_1060));
        return 1;
    }

    private static int addCannon(CommandContext<FabricClientCommandSource> ctx) {
        FabricClientCommandSource src = ctx.getSource();
        OSCDataManager dm = OSCDataManager.get();
        String name = StringArgumentType.getString(ctx, "name");
        // Duplicates are refused before the coordinates are read, so an existing cannon is never
        // replaced.
        if (dm.cannons().containsKey(name)) {
            src.sendFeedback(Lang.text("cmd.addCannon.duplicate", name).method_27692(class_124.field_1061));
            return 0;
        }
        // All three coordinates must be multiples of 8. Java's % keeps the sign, but a multiple
        // still gives 0: (16, -8, 64) passes, while (16, 4, 64) is refused because 4 % 8 is 4.
        int x = IntegerArgumentType.getInteger(ctx, "x");
        int y = IntegerArgumentType.getInteger(ctx, "y");
        int z = IntegerArgumentType.getInteger(ctx, "z");
        // 大炮坐标必须都能被 8 整除
        if (x % 8 != 0 || y % 8 != 0 || z % 8 != 0) {
            src.sendFeedback(Lang.text("cmd.addCannon.coordNotDivisible")
                    .method_27692(class_124.field_1061));
            return 0;
        }
        // The new cannon is stored with no passcode, so selectCannon and doRenderCheck refuse it
        // until addPasscode sets one, which is what the final reply prompts for.
        CannonEntry entry = new CannonEntry(name, x, y, z);
        dm.cannons().put(name, entry);
        dm.save();
        src.sendFeedback(class_2561.method_43473()
            .method_10852(Lang.text("cmd.addCannon.addedPrefix").method_27692(class_124.field_1060))
            .method_10852(entry.toText().method_27692(class_124.field_1080)));
        src.sendFeedback(Lang.text("cmd.addCannon.needPasscode").method_27692(class_124.field_1054));
        return 1;
    }

    private static int removeCannon(CommandContext<FabricClientCommandSource> ctx) {
        FabricClientCommandSource src = ctx.getSource();
        OSCDataManager dm = OSCDataManager.get();
        String name = StringArgumentType.getString(ctx, "name");
        // As in removePanel, a null from remove means the name was unknown.
        CannonEntry removed = dm.cannons().remove(name);
        if (removed == null) {
            src.sendFeedback(Lang.text("cmd.removeCannon.notFound", name).method_27692(class_124.field_1061));
            return 0;
        }
        // If the removed cannon was selected, the selection is cleared, the session is flagged as
        // explicitly quit and render checking is reset, since a running check may have been
        // started from that cannon.
        if (name.equals(dm.selectedCannonName)) {
            dm.selectedCannonName = null;
            // 标记为显式退出，不自动选其他大炮
            dm.sessionExplicitlyQuit = true;
            // 清 renderCheckManager，防止继续基于已删除的 cannon 运行
            RenderCheckManager.get().reset();
        }
        // save runs on both branches, so the registry change and any cleared selection are
        // persisted together.
        dm.save();
        src.sendFeedback(Lang.text("cmd.removeCannon.removed", name).method_27692(class_124.field_1060));
        return 1;
    }

    private static int selectPanel(CommandContext<FabricClientCommandSource> ctx) {
        FabricClientCommandSource src = ctx.getSource();
        OSCDataManager dm = OSCDataManager.get();
        String name = StringArgumentType.getString(ctx, "name");
        // Lookup by exact name; on a miss the reply lists every known panel name from the key set.
        PanelEntry panel = dm.panels().get(name);
        if (panel == null) {
            src.sendFeedback(Lang.text("cmd.selectPanel.notFound", name, dm.panels().keySet())
                    .method_27692(class_124.field_1061));
            return 0;
        }
        // The new name is stored before resetSession and the render-check reset, and those run
        // even when the same panel is selected again, so re-selecting also clears the session.
        dm.selectedPanelName = name;
        // 切换面板时重置会话（大炮、目标等）与渲染检测状态
        dm.resetSession();
        RenderCheckManager.get().reset();
        src.sendFeedback(Lang.text("cmd.selectPanel.selected", name)
                .method_27692(class_124.field_1060));
        src.sendFeedback(class_2561.method_43473()
            .method_10852(Lang.text("cmd.selectPanel.indent").method_27692(class_124.field_1080))
            .method_10852(panel.toText().method_27692(class_124.field_1080)));
        src.sendFeedback(Lang.text("cmd.selectPanel.resetHint")
                .method_27692(class_124.field_1080));
        return 1;
    }

    private static int selectCannon(CommandContext<FabricClientCommandSource> ctx) {
        FabricClientCommandSource src = ctx.getSource();
        OSCDataManager dm = OSCDataManager.get();
        String name = StringArgumentType.getString(ctx, "name");
        // Choosing a cannon needs a selected panel first; the panel check comes before the cannon
        // lookup.
        if (dm.selectedPanelName == null) {
            src.sendFeedback(Lang.text("err.needSelectPanelFirst").method_27692(class_124.field_1061));
            return 0;
        }
        CannonEntry cannon = dm.cannons().get(name);
        if (cannon == null) {
            src.sendFeedback(Lang.text("cmd.selectCannon.notFound", name, dm.cannons().keySet())
                    .method_27692(class_124.field_1061));
            return 0;
        }
        // A cannon without a passcode cannot be selected, which keeps doRenderCheck's later
        // passcode check from being the first place this shows up.
        if (!cannon.hasPasscode()) {
            src.sendFeedback(Lang.text("cmd.selectCannon.needPasscode", name)
                    .method_27692(class_124.field_1061));
            return 0;
        }
        // An explicit selection clears the explicit-quit flag, and persistSession stores both
        // changes.
        dm.selectedCannonName = name;
        // 用户显式重选，清除"显式退出"标记
        dm.sessionExplicitlyQuit = false;
        dm.persistSession();
        src.sendFeedback(class_2561.method_43473()
            .method_10852(Lang.text("cmd.selectCannon.selectedPrefix").method_27692(class_124.field_1060))
            .method_10852(cannon.toText().method_27692(class_124.field_1080)));
        return 1;
    }

    private static int setTarget(CommandContext<FabricClientCommandSource> ctx) {
        FabricClientCommandSource src = ctx.getSource();
        OSCDataManager dm = OSCDataManager.get();
        // Like the other session setters, this needs a selected panel; the target itself takes any
        // integers, with no multiple-of-8 rule as for cannons.
        if (dm.selectedPanelName == null) {
            src.sendFeedback(Lang.text("err.needSelectPanelFirst").method_27692(class_124.field_1061));
            return 0;
        }
        // All three target fields are always written together, which is why dumpPanel can test
        // only targetX for null while doRenderCheck tests all three.
        dm.targetX = IntegerArgumentType.getInteger(ctx, "x");
        dm.targetY = IntegerArgumentType.getInteger(ctx, "y");
        dm.targetZ = IntegerArgumentType.getInteger(ctx, "z");
        dm.persistSession();
        src.sendFeedback(Lang.text("cmd.setTarget.set", dm.targetX, dm.targetY, dm.targetZ)
                .method_27692(class_124.field_1060));
        return 1;
    }

    private static int setPayloadType(CommandContext<FabricClientCommandSource> ctx, boolean nuke) {
        FabricClientCommandSource src = ctx.getSource();
        OSCDataManager dm = OSCDataManager.get();
        if (dm.selectedPanelName == null) {
            src.sendFeedback(Lang.text("err.needSelectPanelFirst").method_27692(class_124.field_1061));
            return 0;
        }
        // 捕获切换前的状态，用于切换后判断两个参数是否被重置
        boolean wasLocked = dm.payloadTypeLocked;
        int oldNuke = dm.nukeSize;
        int oldStab = dm.stabDepth;
        // 已锁定时切换类型，会丢失原类型的参数
        boolean lostNuke = wasLocked && dm.payloadNuke && !nuke;
        boolean lostStab = wasLocked && !dm.payloadNuke && nuke;
        // Any explicit choice locks the type, which makes setNukeSize or setStabDepth refuse the
        // other type from then on.
        dm.payloadNuke = nuke;
        dm.payloadTypeLocked = true;
        // 切换 payload 类型时恢复另一类型的参数为默认值
        if (nuke) {
            // The other type's parameter goes back to its default on every call, even when the
            // type is unchanged; picking nuke while already on nuke still sets stabDepth to 70.
            dm.stabDepth = 70;   // 切到 nuke → stabDepth 70
        } else {
            dm.nukeSize = 12;    // 切到 stab → nukeSize 12
        }
        dm.persistSession();
        String typeName = Lang.tr(nuke ? "payload.nuke" : "payload.stab");
        src.sendFeedback(Lang.text("cmd.setPayloadType.set", typeName)
                .method_27692(class_124.field_1060));
        // Old values were captured before the reset, so the warning shows what was lost and not
        // the default that replaced it.
        if (lostNuke) {
            src.sendFeedback(Lang.text("cmd.setPayloadType.lostNuke", oldNuke)
                    .method_27692(class_124.field_1054));
        }
        if (lostStab) {
            src.sendFeedback(Lang.text("cmd.setPayloadType.lostStab", oldStab)
                    .method_27692(class_124.field_1054));
        }
        return 1;
    }

    private static int setNukeSize(CommandContext<FabricClientCommandSource> ctx) {
        FabricClientCommandSource src = ctx.getSource();
        OSCDataManager dm = OSCDataManager.get();
        if (dm.selectedPanelName == null) {
            src.sendFeedback(Lang.text("err.needSelectPanelFirst").method_27692(class_124.field_1061));
            return 0;
        }
        // The size is already within 1..16 from the parser.
        int size = IntegerArgumentType.getInteger(ctx, "size");
        // 已锁定且是 stab → 拒绝，不允许自动切换 payload 类型
        if (dm.payloadTypeLocked && !dm.payloadNuke) {
            // Three cases: locked to stab is refused without changes; unlocked switches to nuke
            // and locks, with a notice; locked to nuke just updates the size.
            src.sendFeedback(Lang.text("cmd.setNukeSize.lockedToStab")
                    .method_27692(class_124.field_1061));
            return 0;
        }
        // 未锁定 → 自动设为 nuke 并锁定
        if (!dm.payloadTypeLocked) {
            dm.payloadNuke = true;
            dm.payloadTypeLocked = true;
            src.sendFeedback(Lang.text("cmd.setNukeSize.autoType").method_27692(class_124.field_1075));
        }
        // The size is written only after the type checks, so a refused call leaves nukeSize
        // untouched.
        dm.nukeSize = size;
        dm.persistSession();
        src.sendFeedback(Lang.text("cmd.setNukeSize.set", size).method_27692(class_124.field_1060));
        return 1;
    }

    private static int setStabDepth(CommandContext<FabricClientCommandSource> ctx) {
        FabricClientCommandSource src = ctx.getSource();
        OSCDataManager dm = OSCDataManager.get();
        if (dm.selectedPanelName == null) {
            src.sendFeedback(Lang.text("err.needSelectPanelFirst").method_27692(class_124.field_1061));
            return 0;
        }
        // Mirror of setNukeSize with the roles swapped; depth is already within 1..276 from the
        // parser.
        int depth = IntegerArgumentType.getInteger(ctx, "depth");
        // 已锁定且是 nuke → 拒绝，不允许自动切换 payload 类型
        if (dm.payloadTypeLocked && dm.payloadNuke) {
            // Locked to nuke is refused outright; changing type needs an explicit setPayloadType.
            src.sendFeedback(Lang.text("cmd.setStabDepth.lockedToNuke")
                    .method_27692(class_124.field_1061));
            return 0;
        }
        // 未锁定 → 自动设为 stab 并锁定
        if (!dm.payloadTypeLocked) {
            dm.payloadNuke = false;
            dm.payloadTypeLocked = true;
            src.sendFeedback(Lang.text("cmd.setStabDepth.autoType").method_27692(class_124.field_1075));
        }
        // Reached only when the type is now stab, whether it was already locked that way or was
        // locked just above.
        dm.stabDepth = depth;
        dm.persistSession();
        src.sendFeedback(Lang.text("cmd.setStabDepth.set", depth).method_27692(class_124.field_1060));
        return 1;
    }

    private static int addPasscode(CommandContext<FabricClientCommandSource> ctx) {
        FabricClientCommandSource src = ctx.getSource();
        OSCDataManager dm = OSCDataManager.get();
        // addPasscode needs no selected panel; it works on any registered cannon by name.
        String name = StringArgumentType.getString(ctx, "cannonName");
        CannonEntry cannon = dm.cannons().get(name);
        if (cannon == null) {
            src.sendFeedback(Lang.text("cmd.addPasscode.notFound", name, dm.cannons().keySet())
                    .method_27692(class_124.field_1061));
            return 0;
        }
        int pc = IntegerArgumentType.getInteger(ctx, "passcode");
        // The parser has already limited the value to 0..1023, and GoodCodes.isValid narrows it
        // further; a rejected value leaves the cannon's passcode unchanged.
        if (!GoodCodes.isValid(pc)) {
            src.sendFeedback(Lang.text("cmd.addPasscode.notInWhitelist", pc)
                    .method_27692(class_124.field_1061));
            return 0;
        }
        // The entry held in the map is changed in place and then saved; no session state or render
        // check is reset here.
        cannon.passcode = pc;
        dm.save();
        src.sendFeedback(Lang.text("cmd.addPasscode.set", name, pc)
                .method_27692(class_124.field_1060));
        return 1;
    }

    private static int doRenderCheck(CommandContext<FabricClientCommandSource> ctx, boolean enable) {
        FabricClientCommandSource src = ctx.getSource();
        OSCDataManager dm = OSCDataManager.get();

        // ─ no: 关闭开关 ─
        if (!enable) {
            // Turning off needs no selection and returns 1 even when already off, only with a
            // different reply.
            if (!dm.renderCheckEnabled) {
                src.sendFeedback(Lang.text("cmd.doRenderCheck.alreadyOff").method_27692(class_124.field_1080));
                return 1;
            }
            // The flag is cleared and persisted before the manager is reset.
            dm.renderCheckEnabled = false;
            dm.persistSession();
            RenderCheckManager.get().reset();
            src.sendFeedback(Lang.text("cmd.doRenderCheck.turnedOff").method_27692(class_124.field_1054));
            return 1;
        }

        // ─ yes: 前置校验 ─
        if (dm.selectedPanelName == null) {
            // Checks run in a fixed order (panel name, panel entry, cannon, passcode, target) and
            // the first failure is the only one reported.
            src.sendFeedback(Lang.text("cmd.doRenderCheck.needPanel").method_27692(class_124.field_1061));
            return 0;
        }
        // A stored name can still resolve to no entry, which is reported apart from having no name
        // at all.
        PanelEntry panel = dm.getSelectedPanel();
        if (panel == null) {
            src.sendFeedback(Lang.text("cmd.doRenderCheck.panelInvalid").method_27692(class_124.field_1061));
            return 0;
        }
        CannonEntry cannon = dm.getSelectedCannon();
        if (cannon == null) {
            src.sendFeedback(Lang.text("cmd.doRenderCheck.needCannon").method_27692(class_124.field_1061));
            return 0;
        }
        if (!cannon.hasPasscode()) {
            src.sendFeedback(Lang.text("cmd.doRenderCheck.needPasscode").method_27692(class_124.field_1061));
            return 0;
        }
        // All three target coordinates must be set; any null blocks the check.
        if (dm.targetX == null || dm.targetY == null || dm.targetZ == null) {
            src.sendFeedback(Lang.text("cmd.doRenderCheck.needTarget").method_27692(class_124.field_1061));
            return 0;
        }

        // ─ 编码（带校验）─
        OSCEncoder.Input input = new OSCEncoder.Input(
            cannon.posX, cannon.posY, cannon.posZ,
            dm.targetX, dm.targetY, dm.targetZ,
            dm.nukeSize, dm.stabDepth, dm.payloadNuke, dm.mps,
            cannon.passcode);
        // Encoding comes before anything is enabled; an invalid result lists each error and
        // returns 0 with renderCheckEnabled left as it was.
        OSCEncoder.Result result = OSCEncoder.encode(input);
        if (!result.valid) {
            src.sendFeedback(Lang.text("cmd.doRenderCheck.invalidConfig").method_27692(class_124.field_1061));
            for (String err : result.errors) {
                src.sendFeedback(Lang.text("list.bullet", err).method_27692(class_124.field_1061));
            }
            return 0;
        }

        // ─ 配置回显 ─
        src.sendFeedback(Lang.text("cmd.doRenderCheck.configHeader").method_27692(class_124.field_1075));
        // The echo shows the values that were just encoded, so the player can check what the
        // render check will use.
        src.sendFeedback(Lang.text("cmd.doRenderCheck.configPanel",
            panel.name, panel.baseX, panel.baseY, panel.baseZ));
        src.sendFeedback(Lang.text("cmd.doRenderCheck.configCannon",
            cannon.name, cannon.posX, cannon.posY, cannon.posZ));
        src.sendFeedback(Lang.text("cmd.doRenderCheck.configPasscode", cannon.passcode));
        src.sendFeedback(Lang.text("cmd.doRenderCheck.configTarget",
            dm.targetX, dm.targetY, dm.targetZ));
        String typeName = Lang.tr(dm.payloadNuke ? "payload.nuke" : "payload.stab");
        src.sendFeedback(Lang.text("cmd.doRenderCheck.configPayload", typeName));
        // Only the active payload type's parameter is echoed; the other one is still passed to the
        // encoder.
        if (dm.payloadNuke) {
            src.sendFeedback(Lang.text("cmd.doRenderCheck.configNukeSize", dm.nukeSize));
        } else {
            src.sendFeedback(Lang.text("cmd.doRenderCheck.configStabDepth", dm.stabDepth));
        }
        src.sendFeedback(Lang.text("cmd.doRenderCheck.configMps", dm.mps));

        // Warnings are shown but do not stop the check from starting.
        if (!result.warnings.isEmpty()) {
            src.sendFeedback(Lang.text("cmd.doRenderCheck.configWarnHeader").method_27692(class_124.field_1054));
            for (String w : result.warnings) {
                src.sendFeedback(Lang.text("list.bulletIndented", w).method_27692(class_124.field_1054));
            }
        }
        src.sendFeedback(Lang.text("cmd.doRenderCheck.configFooter").method_27692(class_124.field_1075));

        // ─ 启动/重新启动 ─
        dm.renderCheckEnabled = true;
        // The flag is persisted before start, and running yes again while already on re-encodes
        // and calls start with the new panel, input and result.
        dm.persistSession();
        RenderCheckManager.get().start(panel, input, result);
        src.sendFeedback(Lang.text("cmd.doRenderCheck.turnedOn").method_27692(class_124.field_1060));
        src.sendFeedback(Lang.text("cmd.doRenderCheck.turnedOnHint").method_27692(class_124.field_1080));
        return 1;
    }

    private static int quitCurrentPanel(CommandContext<FabricClientCommandSource> ctx) {
        FabricClientCommandSource src = ctx.getSource();
        OSCDataManager dm = OSCDataManager.get();
        // With nothing selected this replies and returns 0 without touching the render check.
        if (dm.selectedPanelName == null) {
            src.sendFeedback(Lang.text("cmd.quitCurrentPanel.notSelected").method_27692(class_124.field_1080));
            return 0;
        }
        // The name is kept before quitting so the reply can still show it.
        String prev = dm.selectedPanelName;
        // 停掉渲染检测后再清状态
        RenderCheckManager.get().reset();
        // The render check was reset first, so it is no longer running when the selection state is
        // cleared.
        dm.quitCurrentPanel();
        src.sendFeedback(Lang.text("cmd.quitCurrentPanel.quit", prev).method_27692(class_124.field_1054));
        return 1;
    }

    private static int dumpPanel(CommandContext<FabricClientCommandSource> ctx) {
        FabricClientCommandSource src = ctx.getSource();
        OSCDataManager dm = OSCDataManager.get();

        // dumpPanel needs a panel, a cannon and a target but, unlike doRenderCheck, does not check
        // the passcode or stop on encoder errors.
        PanelEntry panel = dm.getSelectedPanel();
        if (panel == null) {
            src.sendFeedback(Lang.text("cmd.dumpPanel.needPanel").method_27692(class_124.field_1061));
            return 0;
        }
        CannonEntry cannon = dm.getSelectedCannon();
        // Testing targetX alone is enough because setTarget always writes all three coordinates.
        if (cannon == null || dm.targetX == null) {
            src.sendFeedback(Lang.text("cmd.dumpPanel.needCannonAndTarget").method_27692(class_124.field_1061));
            return 0;
        }

        OSCEncoder.Input input = new OSCEncoder.Input(
            cannon.posX, cannon.posY, cannon.posZ,
            dm.targetX, dm.targetY, dm.targetZ,
            dm.nukeSize, dm.stabDepth, dm.payloadNuke, dm.mps, cannon.passcode);
        // The result is used even when not valid; its errors are printed after the grid.
        OSCEncoder.Result result = OSCEncoder.encode(input);

        class_310 mc = class_310.method_1551();
        class_2382 colUnit = switch (panel.colAxis) {
            case 0 -> new class_2382(1, 0, 0);
            case 1 -> new class_2382(0, 1, 0);
            default -> new class_2382(0, 0, 1);
        };
        class_2382 rowUnit = switch (panel.rowAxis) {
            case 0 -> new class_2382(1, 0, 0);
            case 1 -> new class_2382(0, 1, 0);
            default -> new class_2382(0, 0, 1);
        };

        // Stored as [row][col] with 5 rows by 13 columns, the same layout as result.grid, so the
        // two can be compared cell by cell.
        boolean[][] actual = new boolean[5][13];
        // A single mutable cursor is reused for all 65 bulb lookups.
        class_2338.class_2339 cursor = new class_2338.class_2339();
        for (int row = 0; row < 5; row++) {
            for (int col = 0; col < 13; col++) {
                // getBulbPos takes the column first and the row second, the reverse of the array's
                // index order.
                class_2338 pos = panel.getBulbPos(col, row);
                // The bulb position's three components are copied into the cursor before the world
                // lookup.
                cursor.method_10103(pos.method_10263(), pos.method_10264(), pos.method_10260());
                class_2680 state = mc.field_1687.method_8320(cursor);
                // A cell counts as on only when both PanelScanner tests pass, so any other block
                // there reads as off.
                actual[row][col] = PanelScanner.isCopperBulb(state)
                    && PanelScanner.isLit(state);
            }
        }

        // Thirteen letters B through N label the columns; dumpExcel uses the same letters for
        // sheet columns B..N.
        String[] colLabel = {"B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N"};
        StringBuilder header = new StringBuilder("       ");
        for (String c : colLabel) header.append(c).append(' ');

        src.sendFeedback(Lang.text("cmd.dumpPanel.header").method_27692(class_124.field_1075));
        src.sendFeedback(panel.toText().method_27692(class_124.field_1080));
        src.sendFeedback(class_2561.method_43470(header.toString()).method_27692(class_124.field_1068));
        String labelExp = Lang.tr("cmd.dumpPanel.colExpected");
        String labelAct = Lang.tr("cmd.dumpPanel.colActual");
        String labelDiff = Lang.tr("cmd.dumpPanel.colDiff");
        // Each row prints expected, actual and difference; an X marks a cell where the two
        // disagree, e.g. expected 1 and actual off.
        for (int row = 0; row < 5; row++) {
            StringBuilder line = new StringBuilder(
                Lang.tr("cmd.dumpPanel.rowStart", row, labelExp));
            for (int col = 0; col < 13; col++) {
                line.append(' ').append(result.grid[row][col] ? '1' : '.');
            }
            line.append("  ").append(labelAct).append(":");
            for (int col = 0; col < 13; col++) {
                line.append(' ').append(actual[row][col] ? '1' : '.');
            }
            line.append("  ").append(labelDiff).append(":");
            for (int col = 0; col < 13; col++) {
                boolean mismatch = result.grid[row][col] != actual[row][col];
                line.append(' ').append(mismatch ? 'X' : '.');
            }
            // 奇偶行交替颜色
            class_124 fmt = (row % 2 == 0) ? class_124.field_1068 : class_124.field_1080;
            // Row lines alternate between two formats by row parity so adjacent rows are easier to
            // tell apart.
            src.sendFeedback(class_2561.method_43470(line.toString()).method_27692(fmt));
        }

        // The encoder's intermediate values are printed after the grid.
        src.sendFeedback(Lang.text("cmd.dumpPanel.midI",
            result.i2, result.i3, result.i4).method_27692(class_124.field_1080));
        src.sendFeedback(Lang.text("cmd.dumpPanel.midL",
            result.l2, result.l3, result.l4).method_27692(class_124.field_1080));
        src.sendFeedback(Lang.text("cmd.dumpPanel.midM",
            result.m2, result.n2, result.m3, result.n3, result.m4, result.n4, result.payloadSize
        ).method_27692(class_124.field_1080));

        // Errors are listed but the command still returns 1.
        if (!result.errors.isEmpty()) {
            src.sendFeedback(Lang.text("cmd.dumpPanel.errHeader").method_27692(class_124.field_1061));
            for (String e : result.errors) src.sendFeedback(Lang.text("list.bullet", e).method_27692(class_124.field_1061));
        }

        return 1;
    }

    /**
     * 用 FireControlExcel 按表格公式求解，输出工作表第 5..15 行与求得的网格，便于对比。
     * 未选大炮或目标时使用默认输入。
     */
    private static int dumpExcel(CommandContext<FabricClientCommandSource> ctx) {
        // Unlike the other handlers, this one only warns about missing selections and then goes
        // on.
        FabricClientCommandSource src = ctx.getSource();
        OSCDataManager dm = OSCDataManager.get();

        PanelEntry panel = dm.getSelectedPanel();
        CannonEntry cannon = dm.getSelectedCannon();
        if (panel == null || cannon == null || dm.targetX == null) {
            src.sendFeedback(Lang.text("cmd.dumpExcel.useDefaults").method_27692(class_124.field_1054));
        }
        try {
            FireControlExcel fce = FireControlExcel.get();
            FireControlExcel.Input fceIn;
            // Real inputs are used whenever a cannon and target exist, even with no panel, since
            // no panel is needed here; otherwise the fixed default input below is used.
            if (cannon != null && dm.targetX != null) {
                fceIn = new FireControlExcel.Input(
                    cannon.posX, cannon.posY, cannon.posZ,
                    dm.targetX, dm.targetY, dm.targetZ,
                    dm.nukeSize, dm.stabDepth, dm.payloadNuke, dm.mps,
                    cannon.passcode);
            } else {
                fceIn = new FireControlExcel.Input(
                    0, 0, 0, 0, 0, 0, 1, 1, true, 0, 63);
            }
            // The compute result gives the grid printed later, and the sheet from getSheetForDebug
            // supplies the raw cell dump.
            FireControlExcel.Result res = fce.compute(fceIn);
            Sheet sh = fce.getSheetForDebug();

            String[] cols = {"B","C","D","E","F","G","H","I","J","K","L","M","N"};

            src.sendFeedback(Lang.text("cmd.dumpExcel.header").method_27692(class_124.field_1075));
            // 回显输入值
            src.sendFeedback(Lang.text("cmd.dumpExcel.input",
                (int)fceIn.originX, (int)fceIn.originY, (int)fceIn.originZ,
                (int)fceIn.targetX, (int)fceIn.targetY, (int)fceIn.targetZ,
                fceIn.nuke ? "y" : "n", fceIn.nukeSize, fceIn.stabDepth, fceIn.mps,
                fceIn.passcode).method_27692(class_124.field_1080));

            // 工作表行 5..15 列 B..N
            StringBuilder header = new StringBuilder("       ");
            for (String c : cols) header.append(c).append(' ');
            src.sendFeedback(class_2561.method_43470(header.toString()).method_27692(class_124.field_1068));
            // Sheet rows are given one-based, 5 through 15, while POI rows are zero-based, so
            // sheet row 7 is getRow(6); a missing row gets its own line.
            for (int row = 5; row <= 15; row++) {
                Row r = sh.getRow(row - 1);
                if (r == null) {
                    src.sendFeedback(Lang.text("cmd.dumpExcel.emptyRow", row).method_27692(class_124.field_1080));
                    continue;
                }
                StringBuilder line = new StringBuilder(
                    Lang.tr("cmd.dumpExcel.rowStart", row));
                for (int c = 0; c < 13; c++) {
                    // Cell index 0 is column A, so c + 1 walks columns B (index 1) through N
                    // (index 13).
                    Cell cell = r.getCell(c + 1);
                    String v;
                    if (cell == null) { v = "."; }
                    else {
                        // Booleans print as 1 or 0, strings in quotes, formula cells as a bare =,
                        // and unknown types as ?.
                        switch (cell.getCellType()) {
                            case BOOLEAN: v = cell.getBooleanCellValue() ? "1" : "0"; break;
                            case NUMERIC: {
                                double d = cell.getNumericCellValue();
                                // Whole numbers below 1e9 in magnitude print without decimals
                                // (12.0 shows as 12); others get one decimal (1.5 shows as 1.5)
                                // using the default locale.
                                if (d == Math.floor(d) && Math.abs(d) < 1e9) v = String.valueOf((long)d);
                                else v = String.format("%.1f", d);
                                break;
                            }
                            case STRING: v = "\"" + cell.getStringCellValue() + "\""; break;
                            case FORMULA: v = "="; break;
                            default: v = "?";
                        }
                    }
                    // One-character values are padded on both sides to three characters, matching
                    // the header's spacing; longer values only get a leading space and push later
                    // columns out of line.
                    if (v.length() == 1) line.append(' ').append(v).append(' ');
                    else line.append(' ').append(v);
                }
                class_124 fmt = (row % 2 == 0) ? class_124.field_1068 : class_124.field_1080;
                // 高亮输出行 7..11
                boolean isOutput = row >= 7 && row <= 11;
                // Sheet rows 7..11 override the alternating format with one highlight.
                if (isOutput) fmt = class_124.field_1060;
                src.sendFeedback(class_2561.method_43470(line.toString()).method_27692(fmt));
            }

            src.sendFeedback(class_2561.method_43470(" ").method_27692(class_124.field_1068));
            src.sendFeedback(Lang.text("cmd.dumpExcel.encoderHeader").method_27692(class_124.field_1075));
            StringBuilder hdr2 = new StringBuilder("       ");
            for (String c : cols) hdr2.append(c).append(' ');
            src.sendFeedback(class_2561.method_43470(hdr2.toString()).method_27692(class_124.field_1068));
            // The grid from compute is printed with the same 5 by 13 layout and column letters so
            // it can be set beside the encoder's grid from dumpPanel.
            for (int row = 0; row < 5; row++) {
                StringBuilder line = new StringBuilder(
                    Lang.tr("cmd.dumpExcel.rowStart", row));
                for (int col = 0; col < 13; col++) {
                    line.append(' ').append(res.grid[row][col] ? '1' : '.').append(' ');
                }
                class_124 fmt = (row % 2 == 0) ? class_124.field_1068 : class_124.field_1080;
                src.sendFeedback(class_2561.method_43470(line.toString()).method_27692(fmt));
            }

            src.sendFeedback(Lang.text("cmd.dumpExcel.compareHint1").method_27692(class_124.field_1054));
            src.sendFeedback(Lang.text("cmd.dumpExcel.compareHint2").method_27692(class_124.field_1054));
        } catch (Throwable t) {
            // Any Throwable from loading or computing is reported with its message, its stack
            // trace is printed, and the method still returns 1.
            src.sendFeedback(Lang.text("cmd.dumpExcel.fail", t.getMessage()).method_27692(class_124.field_1061));
            t.printStackTrace();
        }
        return 1;
    }
}
