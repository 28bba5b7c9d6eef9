/*
 * Turns one decoded charstring command and its operands into glyph outline work on a shared
 * GlyphPathState. With type 0 it interprets Type 1 operators directly: moves, lines and curves go
 * to the state's relative drawing methods, side-bearing operators set the starting point, flex
 * offsets are buffered between callothersubr markers, and seac merges two other glyphs' outlines
 * into this one. With any other type the state must be a Type2GlyphState, and each operator is
 * turned into grouped operand lists that are recorded through addCommand or addCommands. Commands
 * are fed one at a time in charstring order, and only a Type 1 div hands a new operand list back.
 */
package libs;

import android.graphics.Path;
import android.graphics.PointF;
import android.util.Log;

import exceptions.NotSupportedException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Holds only the mode byte and the context; all position, path, flex and counter data live in the
 * GlyphPathState, so every call changes that shared object.
 */
public final class CharStringOperator extends CharStringBase {
    /**
     * 0 selects Type 1 command handling, any other value Type 2.
     */
    public final byte type;
    /**
     * Shared drawing state read and written by every command: current point, path, side bearing,
     * flex buffer and command counter.
     */
    public final GlyphPathState context;

    public CharStringOperator(GlyphPathState context, byte type) {
        this.type = type;
        this.context = context;
    }

    @Override
    public final List runCommand(ArrayList arguments, CharStringCommand command) {
        switch (this.type) {
            case 0:
                final List<PointF> controls = this.context.flexPoints;
                final PointF currentPoint = this.context.currentPoint;
                final java.lang.String glyphName = this.context.glyphName, fontName = this.context.fontName;
                // Counted before dispatch, so the flex warning can report which command of the
                // glyph it came from.
                this.context.commandCount++;
                // A key with no Type 1 name yields null and ends up at the unknown-command warning
                // near the end of the chain.
                java.lang.String name = CharStringCommand.type1Names.get(command.key);
                if ("rmoveto".equals(name)) {
                    // With too few operands, break leaves the switch and the method returns null
                    // without drawing; each drawing operator below uses the same guard.
                    if (arguments.size() < 2) {
                        break;
                    }
                    // Inside a flex the move is not drawn; its relative offset is kept in
                    // flexPoints until callothersubr 0 turns the buffer into two curves.
                    if (this.context.inFlex) {
                        controls.add(new PointF(((Number) arguments.get(0)).floatValue(),
                                ((Number) arguments.get(1)).floatValue()));
                    } else {
                        this.context.rmoveTo((Number) arguments.get(0), (Number) arguments.get(1));
                    }
                } else if ("vmoveto".equals(name)) {
                    if (arguments.isEmpty()) {
                        break;
                    }
                    if (this.context.inFlex) {
                        // Only dy is given, so the buffered offset has dx 0.
                        controls.add(new PointF(0.0F, ((Number) arguments.get(0))
                                .floatValue()));
                    } else {
                        this.context.rmoveTo(0, (Number) arguments.get(0));
                    }
                } else if ("hmoveto".equals(name)) {
                    if (arguments.isEmpty()) {
                        break;
                    }
                    if (this.context.inFlex) {
                        // Only dx is given, so the buffered offset has dy 0.
                        controls.add(new PointF(((Number) arguments.get(0)).floatValue(),
                                0.0F));
                    } else {
                        this.context.rmoveTo((Number) arguments.get(0), 0);
                    }
                } else if ("rlineto".equals(name)) {
                    if (arguments.size() < 2) {
                        break;
                    }
                    this.context.rlineTo((Number) arguments.get(0), (Number) arguments.get(1));
                } else if ("hlineto".equals(name)) {
                    if (arguments.isEmpty()) {
                        break;
                    }
                    // Horizontal line: the single operand is dx and dy is 0; vlineto below is the
                    // same with the axes swapped.
                    this.context.rlineTo((Number) arguments.get(0), 0);
                } else if ("vlineto".equals(name)) {
                    if (arguments.isEmpty()) {
                        break;
                    }
                    this.context.rlineTo(0, (Number) arguments.get(0));
                } else if ("rrcurveto".equals(name)) {
                    if (arguments.size() < 6) {
                        break;
                    }
                    this.context.rrcurveTo((Number) arguments.get(0), (Number) arguments.get(1),
                            (Number) arguments.get(2), (Number) arguments.get(3),
                            (Number) arguments.get(4), (Number) arguments.get(5));
                } else if ("closepath".equals(name)) {
                    // An empty path means no move came first, so nothing is closed and only a
                    // warning is logged.
                    if (this.context.path.isEmpty()) {
                        Log.w("PdfBox-Android", "closepath without initial moveTo in font " + fontName + ", glyph " + glyphName);
                    } else {
                        this.context.path.close();
                    }
                    // The next subpath is started at currentPoint, so later relative commands
                    // continue from the context's pen position whether or not the path was closed.
                    this.context.path.moveTo(currentPoint.x, currentPoint.y);
                } else if ("sbw".equals(name)) {
                    if (arguments.size() < 3) {
                        break;
                    }
                    // The first two operands form the side bearing, which is then copied into
                    // currentPoint so the outline's relative moves start from it.
                    this.context.sideBearing = new PointF(((Number) arguments.get(0)).floatValue(),
                            ((Number) arguments.get(1)).floatValue());
                    ((Number) arguments.get(2)).intValue();
                    currentPoint.set(this.context.sideBearing);
                } else if ("hsbw".equals(name)) {
                    if (arguments.size() < 2) {
                        break;
                    }
                    // Only a horizontal side bearing is given, so y is 0; as with sbw, the point
                    // becomes currentPoint.
                    this.context.sideBearing = new PointF(((Number) arguments.get(0)).floatValue(), 0.0F);
                    ((Number) arguments.get(1)).intValue();
                    currentPoint.set(this.context.sideBearing);
                } else if ("vhcurveto".equals(name)) {
                    if (arguments.size() < 4) {
                        break;
                    }
                    // Starts vertical and ends horizontal: operands 10 20 30 40 give deltas
                    // (0,10), (20,30), (40,0).
                    this.context.rrcurveTo(0, (Number) arguments.get(0), (Number) arguments.get(1),
                            (Number) arguments.get(2), (Number) arguments.get(3),
                            0);
                } else {
                    if ("hvcurveto".equals(name)) {
                        if (arguments.size() < 4) {
                            break;
                        }
                        // Starts horizontal and ends vertical: operands 10 20 30 40 give deltas
                        // (10,0), (20,30), (0,40).
                        this.context.rrcurveTo((Number) arguments.get(0), 0, (Number) arguments.get(1),
                                (Number) arguments.get(2), 0,
                                (Number) arguments.get(3));
                        // Leaves the switch; the method's last line then returns null.
                        break;
                    }
                    if ("seac".equals(name)) {
                        if (arguments.size() < 5) {
                            break;
                        }
                        // num3 and num4 are character codes looked up as glyph names; num0, num1
                        // and num2 are used only to shift the accent.
                        Number num0 = (Number) arguments.get(0);
                        Number num1 = (Number) arguments.get(1);
                        Number num2 = (Number) arguments.get(2);
                        Number num3 = (Number) arguments.get(3);
                        Number num4 = (Number) arguments.get(4);

                        Type1Font font = this.context.font;
                        FontRegistry chunk = FontRegistry.glyphNames;
                        int unicodeId = num3.intValue();
                        // Codes are mapped to names through the HashMap in
                        // FontRegistry.glyphNames.first; a code with no entry falls back to
                        // .notdef.
                        java.lang.String baseName = (java.lang.String) ((HashMap) chunk.first).get(unicodeId);
                        if (baseName == null) {
                            baseName = ".notdef";
                        }
                        try {
                            GlyphPathState basePath = font.getGlyph(baseName);
                            // Merging outlines needs Path.op; when Codec reports it unavailable, a
                            // NotSupportedException is thrown before the union.
                            if (!Codec.supportsPathOp())
                                throw new NotSupportedException("Path.Op is not supported in pre-KitKat.");
                            // The base glyph's outline is merged into this glyph's path as it is,
                            // with no offset.
                            this.context.path.op(basePath.getPath(), Path.Op.UNION);
                        } catch (IOException e) {
                            Log.w("PdfBox-Android", "invalid seac character in glyph " + glyphName + " of font " + fontName);
                        }

                        FontRegistry chunk2 = FontRegistry.glyphNames;
                        int accentId = num4.intValue();
                        java.lang.String accentName = (java.lang.String) ((HashMap) chunk2.first).get(accentId);
                        if (accentName == null) {
                            accentName = ".notdef";
                        }
                        try {
                            GlyphPathState accentPath = font.getGlyph(accentName);
                            // Identity check: if the accent lookup returns this very Path object,
                            // merging it into itself is skipped with a warning.
                            if (this.context.path == accentPath.getPath()) {
                                Log.w("PdfBox-Android", "Path for " + baseName + " and for accent " + accentName + " are same, ignored");
                            } else {
                                // The accent moves by sideBearing.x + num1 - num0 across and by
                                // sideBearing.y + num2 up; for example, side bearing (50,0), num0
                                // 20, num1 100 and num2 0 shift it by (130,0).
                                float deltaX = this.context.sideBearing.x + num1.floatValue() - num0.floatValue();
                                float deltaY = this.context.sideBearing.y + num2.floatValue();
                                // The offset is applied to a copy, so the accent glyph's own path
                                // object stays unchanged.
                                Path shiftedAccent = new Path(accentPath.getPath());
                                shiftedAccent.offset(deltaX, deltaY);
                                this.context.path.op(shiftedAccent, Path.Op.UNION);
                            }
                        } catch (IOException e) {
                            Log.w("PdfBox-Android", "invalid seac character in glyph " + glyphName + " of font " + fontName);
                        }
                    } else if ("setcurrentpoint".equals(name)) {
                        if (arguments.size() < 2) {
                            break;
                        }
                        Number num0 = (Number) arguments.get(0);
                        Number num1 = (Number) arguments.get(1);
                        // Sets an absolute position, unlike the relative moves above.
                        currentPoint.set(num0.floatValue(), num1.floatValue());
                    } else if ("callothersubr".equals(name)) {
                        if (arguments.isEmpty()) {
                            break;
                        }
                        // Only the first operand is read, as the index: 1 starts a flex, 0 ends
                        // it, and any other index is logged and ignored.
                        int index = ((Number) arguments.get(0)).intValue();
                        if (index == 0) {
                            this.context.inFlex = false;
                            // Seven buffered offsets are needed, one that is folded into the next
                            // plus three per curve; with fewer, only a warning is logged and no
                            // curve is drawn.
                            if (controls.size() < 7) {
                                Log.w("PdfBox-Android", "flex without moveTo in font " + fontName + ", glyph " + glyphName + ", command " + this.context.commandCount);
                                break;
                            }
                            PointF firstControl = controls.get(0);
                            // Point 0 is made absolute from currentPoint, then point 1 absolute
                            // from point 0, and then point 1 relative to currentPoint again, so it
                            // holds the sum of both offsets; for example, currentPoint (100,0),
                            // point 0 (10,0) and point 1 (5,5) give point 0 (110,0) and point 1
                            // (15,5).
                            firstControl.set(currentPoint.x + firstControl.x, currentPoint.y + firstControl.y);
                            PointF secondControl = controls.get(1);
                            secondControl.set(firstControl.x + secondControl.x, firstControl.y + secondControl.y);
                            secondControl.set(secondControl.x - currentPoint.x, secondControl.y - currentPoint.y);
                            // Points 1 to 3 and 4 to 6 are passed as the deltas of two consecutive
                            // curves; point 0 is never drawn on its own.
                            this.context.rrcurveTo(controls.get(1).x, controls.get(1).y, controls.get(2).x, controls.get(2).y, controls.get(3).x, controls.get(3).y);
                            this.context.rrcurveTo(controls.get(4).x, controls.get(4).y, controls.get(5).x, controls.get(5).y, controls.get(6).x, controls.get(6).y);
                            // Emptying the buffer lets the next flex start fresh.
                            controls.clear();
                            break;
                        }
                        if (index == 1) {
                            this.context.inFlex = true;
                            break;
                        }
                        Log.w("PdfBox-Android", "Invalid callothersubr parameter: " + index);
                    } else if ("div".equals(name)) {
                        if (arguments.size() >= 2) {
                            // The divisor is read with getFromEnd(1) and the dividend with
                            // getFromEnd(2); both are removed from the end of a copy and replaced
                            // by one float quotient, so the caller's list is left as it was. Float
                            // division gives Infinity or NaN for a zero divisor.
                            float factor = ((Number) CommonUtils.getFromEnd(1, arguments)).floatValue();
                            float dividend = ((Number) CommonUtils.getFromEnd(2, arguments)).floatValue();
                            float quotient = dividend / factor;
                            List<Number> newArgs = new ArrayList<>(arguments);
                            newArgs.remove(newArgs.size() - 1);
                            newArgs.remove(newArgs.size() - 1);
                            newArgs.add(quotient);
                            return newArgs;
                        }
                    } else if ("hstem".equals(name) || "vstem".equals(name) ||
                            "hstem3".equals(name) || "vstem3".equals(name) ||
                            "dotsection".equals(name) || "endchar".equals(name)) {
                        // hints and endchar need no path work
                    } else if ("return".equals(name) || "callsubr".equals(name)) {
                        // Subroutine calls and returns are not run here; they only log a warning
                        // and leave the path unchanged.
                        Log.w("PdfBox-Android", "Unexpected charstring command: " + name + " in glyph " + glyphName + " of font " + fontName);
                    } else if (name == null) {
                        Log.w("PdfBox-Android", "Unknown charstring command: " + command.key + " in glyph " + glyphName + " of font " + fontName);
                    } else {
                        // A named operator not handled above is reported through ErrorLog rather
                        // than the Android log.
                        ErrorLog.log("Unhandled command: " + name);
                    }
                }
                // Reached by every Type 1 command that did not return earlier, including div with
                // fewer than two operands.
                return null;

            default:
                // Any type other than 0 needs a Type2GlyphState context; a plain GlyphPathState
                // fails this cast with ClassCastException.
                Type2GlyphState ctx = (Type2GlyphState) this.context;
                List cps;
                ctx.commandCount++;
                java.lang.String cmdName = CharStringCommand.type2Names.get(command.key);
                if ("hstem".equals(cmdName)) {
                    // The flag tells stripWidth whether a leading width operand is present; for
                    // stem hints this is an odd operand count, because hints come in pairs, and
                    // the returned operands are not used.
                    ctx.stripWidth(arguments, arguments.size() % 2 != 0);
                } else if ("vstem".equals(cmdName)) {
                    ctx.stripWidth(arguments, arguments.size() % 2 != 0);
                } else if ("vmoveto".equals(cmdName)) {
                    // vmoveto takes one operand, so more than one means a width comes first; the
                    // previous subpath is closed unless this is the glyph's first move.
                    cps = ctx.stripWidth(arguments, arguments.size() > 1);
                    if (ctx.pathCount > 0) {
                        ctx.closePath();
                    }
                    ctx.pathCount++;
                    ctx.addCommand(cps, command);
                } else if ("rlineto".equals(cmdName)) {
                    // Operands are split into pairs and each pair is recorded as one command; for
                    // example, 6 operands give 3 segments.
                    cps = Type2GlyphState.split(2, arguments);
                    ctx.addCommands(cps, command);
                } else if ("hlineto".equals(cmdName)) {
                    // The flag tells drawAlternatingLine which operator it is handling: true for
                    // hlineto, false for vlineto.
                    ctx.drawAlternatingLine(arguments, true);
                } else if ("vlineto".equals(cmdName)) {
                    ctx.drawAlternatingLine(arguments, false);
                } else if ("rrcurveto".equals(cmdName)) {
                    // Groups of six operands, one curve each.
                    cps = Type2GlyphState.split(6, arguments);
                    ctx.addCommands(cps, command);
                } else if ("endchar".equals(cmdName)) {
                    CharStringCommand mutableCommand = command;
                    // endchar carries a width when it has 5 or 1 operands; if 4 operands remain
                    // after stripping, a leading 0 is added and they are recorded under a new
                    // CharStringCommand(12, 6) instead of endchar, and any other count keeps the
                    // original command.
                    cps = ctx.stripWidth(arguments, arguments.size() == 5 || arguments.size() == 1);
                    // The open subpath is closed before anything is recorded for endchar.
                    ctx.closePath();
                    if (cps.size() == 4) {
                        cps.add(0, 0);
                        mutableCommand = new CharStringCommand(12, 6);
                        ctx.addCommand(cps, mutableCommand);
                    } else {
                        ctx.addCommand(cps, command);
                    }
                } else if ("rmoveto".equals(cmdName)) {
                    // rmoveto takes two operands, so more than two means a width comes first.
                    cps = ctx.stripWidth(arguments, arguments.size() > 2);
                    if (ctx.pathCount > 0) {
                        ctx.closePath();
                    }
                    ctx.pathCount++;
                    ctx.addCommand(cps, command);
                } else if ("hmoveto".equals(cmdName)) {
                    cps = ctx.stripWidth(arguments, arguments.size() > 1);
                    if (ctx.pathCount > 0) {
                        ctx.closePath();
                    }
                    ctx.pathCount++;
                    ctx.addCommand(cps, command);
                } else if ("vhcurveto".equals(cmdName)) {
                    ctx.drawAlternatingCurve(arguments, false);
                } else if ("hvcurveto".equals(cmdName)) {
                    ctx.drawAlternatingCurve(arguments, true);
                } else if ("hflex".equals(cmdName)) {
                    if (arguments.size() < 7) {
                        return null;
                    }
                    // Two curves along a horizontal line: every dy is 0 except the middle pair,
                    // where the second curve uses the negative of operand 2, so the end comes back
                    // to the starting height; for example, operand 2 = 15 goes up 15 and then down
                    // 15.
                    ctx.addCommands(Arrays.asList(
                            Arrays.asList((Number) arguments.get(0), 0, (Number) arguments.get(1),
                                    (Number) arguments.get(2), (Number) arguments.get(3), 0),
                            Arrays.asList((Number) arguments.get(4), 0, (Number) arguments.get(5),
                                    -((Number) arguments.get(2)).floatValue(), (Number) arguments.get(6), 0)
                    ), new CharStringCommand(8));
                } else if ("flex".equals(cmdName)) {
                    // Needs at least twelve operands, taken as two six-value curves.
                    ctx.addCommands(Arrays.asList(
                            arguments.subList(0, 6),
                            arguments.subList(6, 12)
                    ), new CharStringCommand(8));
                } else if ("hflex1".equals(cmdName)) {
                    if (arguments.size() < 9) {
                        return null;
                    }
                    // Nine operands become two curves whose last dy is 0; the first curve takes
                    // operands 0 to 4, and the second takes 5 to 8 with its first dy set to 0.
                    ctx.addCommands(Arrays.asList(
                            Arrays.asList((Number) arguments.get(0), (Number) arguments.get(1),
                                    (Number) arguments.get(2), (Number) arguments.get(3),
                                    (Number) arguments.get(4), 0),
                            Arrays.asList((Number) arguments.get(5), 0, (Number) arguments.get(6),
                                    (Number) arguments.get(7), (Number) arguments.get(8), 0)
                    ), new CharStringCommand(8));
                } else if ("flex1".equals(cmdName)) {
                    // dx and dy total the first five offset pairs (operands 0 to 9, truncated to
                    // int). The last operand becomes the final dx when the run is wider than it is
                    // tall, with the final dy cancelling the dy total, and otherwise the final dy;
                    // for example, totals dx 100 and dy 10 give a last point of (operand 10, -10).
                    int dx = 0, dy = 0;
                    for (int i = 0; i < 5; i++) {
                        dx += ((Number) arguments.get(i * 2)).intValue();
                        dy += ((Number) arguments.get(i * 2 + 1)).intValue();
                    }
                    Number lastArg = (Number) arguments.get(10);
                    List endPoint = Arrays.asList((Number) arguments.get(6), (Number) arguments.get(7),
                            (Number) arguments.get(8), (Number) arguments.get(9),
                            Math.abs(dx) > Math.abs(dy) ? lastArg : Integer.valueOf(-dx),
                            Math.abs(dx) > Math.abs(dy) ? Integer.valueOf(-dy) : lastArg);
                    ctx.addCommands(Arrays.asList(arguments.subList(0, 6), endPoint), new CharStringCommand(8));
                } else if ("hstemhm".equals(cmdName)) {
                    ctx.stripWidth(arguments, arguments.size() % 2 != 0);
                } else if ("hintmask".equals(cmdName) || "cntrmask".equals(cmdName)) {
                    ctx.stripWidth(arguments, arguments.size() % 2 != 0).isEmpty();
                } else if ("vstemhm".equals(cmdName)) {
                    ctx.stripWidth(arguments, arguments.size() % 2 != 0);
                } else if ("rcurveline".equals(cmdName)) {
                    if (arguments.size() < 2) {
                        return null;
                    }
                    // All operands but the last two are split into six-value curves; the last two
                    // form one final segment recorded under command key 5.
                    ctx.addCommands(Type2GlyphState.split(6, arguments.subList(0, arguments.size() - 2)), new CharStringCommand(8));
                    ctx.addCommand(arguments.subList(arguments.size() - 2, arguments.size()), new CharStringCommand(5));
                } else if ("rlinecurve".equals(cmdName)) {
                    if (arguments.size() < 6) {
                        return null;
                    }
                    // All operands but the last six are split into pairs under key 5; the last six
                    // form one curve.
                    ctx.addCommands(Type2GlyphState.split(2, arguments.subList(0, arguments.size() - 6)), new CharStringCommand(5));
                    ctx.addCommand(arguments.subList(arguments.size() - 6, arguments.size()), new CharStringCommand(8));
                } else if ("vvcurveto".equals(cmdName)) {
                    // drawCurve's flag is false for vvcurveto and true for hhcurveto.
                    ctx.drawCurve(arguments, false);
                } else if ("hhcurveto".equals(cmdName)) {
                    ctx.drawCurve(arguments, true);
                } else {
                    // Any other Type 2 operator is recorded with its operands unchanged.
                    ctx.addCommand(arguments, command);
                }
                return null;
        }
        // Reached when a Type 1 operand guard breaks out of the switch.
        return null;
    }
}
