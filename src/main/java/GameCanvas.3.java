import app.anim.data.GameConstants;
import app.anim.data.TileRenderer;
import app.anim.data.GameData;
import render.SpriteDrawer;
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements GameConstants, GameData, TileRenderer, Runnable{

    /**
     * Row spacing for every text list and icon row below comes from the first font's height.
     */
    public int lineHeight = GameData.fonts[0].getHeight();
    
    public int textColor = 0xD0A460;

    public static Graphics graphics;
    
    public int[] choices = new int[20];
        
    int catchType = 0;  
    
    // mode 0: weapon description, 1: magic slot selection, 2: formula selection
    public void drawEnchantMenu(Image[][][] images, Image[][][] secondaryImages, byte[][] party, byte[] partyIndex, byte[] reserveIndex, byte[][] cursors, int shiftX,
            int shiftY, int mode, byte message, short[] healthPoints, short[] formulaKnown, short[] ingredients, short[][] sprites) {
        
        // Drawn first through drawIndexedGrid so that all text, icons and cursors painted
        // afterwards sit on top of it.
        int[][][] frame = {{{19, 20, 15, 0}, {6, 40, 15, 0}, {6, 60, 15, 0}, {14, 80, 15, 0}, {6, 99, 34, 0},
                {6, 84, 17, 0}, {6, 104, 17, 0}, {6, 124, 17, 0}, {6, 80, 34, 0}, {6, 151, 34, 0}, {13, 144, 17, 0},
                {6, 171, 34, 0}, {6, 191, 34, 0}, {19, 200, 34, 4}, {15, 217, 54, 0}, {15, 217, 74, 0},
                {15, 217, 94, 0}, {15, 217, 114, 0}, {15, 217, 134, 0}, {15, 217, 154, 0}, {15, 217, 174, 0},
                {19, 200, 276, 2}, {15, 217, 256, 0}, {15, 217, 236, 0}, {15, 217, 194, 0}, {15, 217, 214, 0},
                {15, 217, 227, 0}, {19, 20, 276, 6}, {7, 180, 293, 0}, {7, 160, 293, 0}, {7, 140, 293, 0},
                {7, 120, 293, 0}, {7, 60, 293, 0}, {7, 100, 293, 0}, {7, 80, 293, 0}, {7, 40, 293, 0}, {16, 20, 256, 0},
                {16, 20, 236, 0}, {16, 20, 216, 0}, {16, 20, 196, 0}, {16, 20, 176, 0}, {16, 20, 156, 0},
                {16, 20, 136, 0}, {16, 20, 116, 0}, {16, 20, 96, 0}, {16, 20, 76, 0}, {16, 20, 56, 0}, {16, 20, 36, 0},
                {6, 119, 34, 0}, {6, 147, 17, 0}, {6, 167, 17, 0}, {6, 187, 17, 0}, {13, 207, 17, 0}, {6, 136, 34, 0},
                {16, 20, 29, 0}}};
        // Indexed by ingredient type minus 2, so only types 2..9 have a sprite.
        int[] ingredientSprites = {48, 50, 49, 46, 47, 45, 44, 43}; //sprite per ingredient type (from 2)
        int[] cursorSprites = {42, 52};
        
        drawIndexedGrid(images, frame[0], 0, 0, sprites);
        
        int scrollX = 178;
        // Passed to both scroll bars as the list length.
        int listSize = partyIndex.length - 1;
        
        switch (mode) {
            case 0: {
                int scrollY = 65;
                graphics.drawString("\u041e\u0440\u0443\u0436\u0438\u0435: ", 30, 42, Graphics.LEFT | Graphics.TOP);
                drawUnitList(35, 68, images, party, partyIndex, cursors[0], shiftX, shiftY, cursors[0][0], healthPoints, sprites);
                drawScrollBar(images, sprites, scrollX, scrollY, cursors[0][2], 60, listSize);
                graphics.setColor(textColor);
                
                int textY = 175;
                byte attackBonus = 0;
                byte defenceBonus = 0;
                graphics.drawString("\u041e\u043f\u0438\u0441\u0430\u043d\u0438\u0435:", 30, 159, Graphics.LEFT | Graphics.TOP);
                
                // cursors[0][2] is a position in partyIndex, which maps it to the unit's row in
                // party.
                int selected = partyIndex[cursors[0][2]];
                int line = 1;
                for (int slot = 0; slot < 2; slot++) {
                    // Slot items sit at even positions 0 and 2. (id - 10) % 5 sorts them: 0 is an
                    // attack bonus, 1 is a defence bonus, 2..4 is a text line. For example, id 17
                    // gives 7 % 5 = 2. An empty slot (-1) gives -11 % 5 = -1 in Java, so it
                    // matches no branch.
                    if ((party[selected][slot * 2] - 10) % 5 >= 2) {
                        //last text line of the item
                        int last = GameData.texts[1][3][party[selected][slot * 2]].length - 1;
                        String text = GameData.texts[1][3][party[selected][slot * 2]][last];
                        graphics.drawString(text, 30, textY + 2 + line * lineHeight, Graphics.LEFT | Graphics.TOP);
                        line++;
                    } else {
                        if ((party[selected][slot * 2] - 10) % 5 == 0) {
                            // Assigned, not added, so when both slots hold attack items the second
                            // slot's bonus is the one shown.
                            attackBonus = GameData.enchantBonus[party[selected][slot * 2] - 10][0];
                        }
                        if ((party[selected][slot * 2] - 10) % 5 == 1) {
                            defenceBonus = GameData.enchantBonus[party[selected][slot * 2] - 10][0];
                        }
                    }
                }
                
                // healthPoints holds two entries per unit. Only a positive first entry reveals the
                // stats; this break leaves the switch before the "???" fallback.
                if (healthPoints[selected * 2] > 0) {
                    String attack = new StringBuffer().append("\u0410\u0442\u0430\u043a\u0430 ")
                            .append(GameData.unitAttack[selected]).append("[+").append(attackBonus).append("] ").toString();
                    graphics.drawString(attack, 30, textY + 5, Graphics.LEFT | Graphics.TOP);
                    String defence = new StringBuffer().append("\u0417\u0410\u0429 [").append(defenceBonus).append("] ").toString();
                    graphics.drawString(defence, 123, textY + 5, Graphics.LEFT | Graphics.TOP);
                    break;
                }
                graphics.drawString("???", 30, textY + 5, Graphics.LEFT | Graphics.TOP);
                break;
            }
            case 1: {
                graphics.drawString("\u0412\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u0441\u043b\u043e\u0442:", 30, 42,
                        Graphics.LEFT | Graphics.TOP);
                drawUnitList(35, 68, images, party, partyIndex, cursors[0], 0, 1, cursors[0][0], healthPoints, sprites);
                graphics.setColor(textColor);
                
                for (int slot = 0; slot < 2; slot++) {
                    // drawSlotIcon's second argument is used as the y coordinate, and catchType is
                    // passed as its unlock level.
                    drawSlotIcon(40, 75 + slot * lineHeight + 14, images, party[cursors[0][0]][slot * 2], catchType, sprites);
                    if (party[cursors[0][0]][slot * 2] >= 0) {
                        graphics.drawString(GameData.spellNames[party[cursors[0][0]][slot * 2]], 75, 75 + slot * lineHeight + 14,
                                Graphics.LEFT | Graphics.TOP);
                    } else {
                        graphics.drawString("\u041d\u0435\u0442 \u043c\u0430\u0433\u0438\u0438 ", 75, 75 + slot * lineHeight + 14,
                                Graphics.LEFT | Graphics.TOP);
                    }
                }
                
                //selection cursor next to the chosen slot
                int cursorSprite = cursorSprites[choices[4] / 2];
                Image img = images[sprites[cursorSprite][0]][0][0];
                short x = sprites[cursorSprite][1];
                short y = sprites[cursorSprite][2];
                short w = sprites[cursorSprite][3];
                short h = sprites[cursorSprite][4];
                // cursors[1][0] holds the slot's array position (0 or 2), so >> 1 turns it into a
                // row number: 2 >> 1 = 1.
                int cursorY = 75 + (cursors[1][0] >> 1) * lineHeight + 14;
                SpriteDrawer.drawSprite(img, x, y, w, h, 40, cursorY, Graphics.LEFT | Graphics.TOP, 0, graphics);
                
                graphics.drawString("\u042d\u0444\u0444\u0435\u043a\u0442:", 30, 160, Graphics.LEFT | Graphics.TOP);
                // Row 0 of the item text is skipped and the effect lines start at row 1.
                if (party[cursors[0][0]][cursors[1][2] * 2] >= 0) {
                    for (int row = 1; row < GameData.texts[1][3][party[cursors[0][0]][cursors[1][2] * 2]].length; row++) {
                        String text = GameData.texts[1][3][party[cursors[0][0]][cursors[1][2] * 2]][row];
                        graphics.drawString(text, 30, 170 + row * lineHeight, Graphics.LEFT | Graphics.TOP);
                    }
                    break;
                }
                graphics.drawString("???", 40, 170 + lineHeight, Graphics.LEFT | Graphics.TOP);
                break;
            }
            case 2: {
                drawUnitList(30, 42, images, party, reserveIndex, cursors[0], 0, 1, cursors[0][0], healthPoints, sprites);
                // Unlike mode 1, cursors[1][0] is used here directly as the array position in
                // party.
                drawSlotIcon(80, 70, images, party[cursors[0][0]][cursors[1][0]], catchType, sprites);
                graphics.setColor(textColor);
                if (party[cursors[0][0]][cursors[1][0]] > -1) {
                    graphics.drawString(GameData.spellNames[party[cursors[0][0]][cursors[1][0]]], 110, 59, Graphics.LEFT | Graphics.TOP);
                } else {
                    graphics.drawString("\u041d\u0435\u0442 \u043c\u0430\u0433\u0438\u0438 ", 115, 70, Graphics.LEFT | Graphics.TOP);
                }
                
                graphics.drawString("\u0412\u044b\u0431\u043e\u0440 \u0444\u043e\u0440\u043c\u0443\u043b\u044b:", 30, 99,
                        Graphics.LEFT | Graphics.TOP);
                drawPartyList(35, 119, images, party, partyIndex, cursors[2], shiftX, shiftY, cursors[2][0], formulaKnown, sprites);
                drawScrollBar(images, sprites, 178, 114, cursors[2][2], 70, listSize);
                graphics.setColor(textColor);
                
                int textY = 189;
                graphics.drawString("\u0418\u043d\u0433\u0440\u0435\u0434\u0438\u0435\u043d\u0442\u043e\u0432:".length() > 0
                        ? "\u0418\u043d\u0433\u0440\u0435\u0434\u0438\u0435\u043d\u0442\u044b:" : "", 30, textY,
                        Graphics.LEFT | Graphics.TOP);
                if (formulaKnown[cursors[2][0]] <= 0) {
                    graphics.drawString("???", 82, textY + lineHeight, Graphics.LEFT | Graphics.TOP);
                }
                // formulas is indexed by the cursor value minus 10, so every known formula's
                // cursor value must be at least 10.
                if (formulaKnown[cursors[2][0]] > 0) {
                    //recipe holds pairs of (ingredient type, required amount)
                    int pos = 0;
                    int cell = 0;
                    // The recipe is read two entries at a time, and the cells fill a two-column
                    // grid. For example, cell 3 lands at x = 35 + 90 = 125, one line below cell 1.
                    while (pos < GameData.formulas[cursors[2][0] - 10][0].length) {
                        int spriteIndex = ingredientSprites[GameData.formulas[cursors[2][0] - 10][0][pos] - 2];
                        Image img = images[sprites[spriteIndex][0]][0][0];
                        short x = sprites[spriteIndex][1];
                        short y = sprites[spriteIndex][2];
                        short w = sprites[spriteIndex][3];
                        short h = sprites[spriteIndex][4];
                        int iconX = 35 + cell % 2 * 90;
                        int iconY = textY + lineHeight + cell / 2 * lineHeight;
                        SpriteDrawer.drawSprite(img, x, y, w, h, iconX, iconY, Graphics.LEFT | Graphics.TOP, 0, graphics);
                        
                        // The count is drawn in red when the required amount exceeds the amount
                        // held.
                        if (GameData.formulas[cursors[2][0] - 10][0][pos + 1] > ingredients[GameData.formulas[cursors[2][0] - 10][0][pos]]) {
                            graphics.setColor(0xFF0000);
                        } else {
                            graphics.setColor(textColor);
                        }
                        // Shown as "required/held".
                        String amount = new StringBuffer().append(GameData.formulas[cursors[2][0] - 10][0][pos + 1]).append("/")
                                .append(ingredients[GameData.formulas[cursors[2][0] - 10][0][pos]]).toString();
                        int amountX = 65 + cell % 2 * 90;
                        int amountY = textY + lineHeight + cell / 2 * lineHeight;
                        graphics.drawString(amount, amountX, amountY, Graphics.LEFT | Graphics.TOP);
                        pos += 2;
                        cell++;
                    }
                }
                break;
            }
            default:
                break;
        }
        
        // The panel has to be drawn before the message text, otherwise it would cover it. A
        // negative message means none.
        if (message >= 0) {
            drawPanel(images, 52, 100, sprites);
        }
        
        String[] messages = {"\u041d\u0435\u0442 \u0444\u043e\u0440\u043c\u0443\u043b\u044b",
                "\u0423\u0441\u043f\u0435\u0445!",
                "\u041d\u0435\u0442 \u0438\u043d\u0433\u0440\u0435\u0434\u0438\u0435\u043d\u0442\u043e\u0432",
                "\u0417\u0430\u0447\u0430\u0440\u043e\u0432\u0430\u043d\u043e!",
                "\u0428\u0438\u043f\u044b \u0443\u0436\u0435 \u0435\u0441\u0442\u044c!",
                "\u041a\u0438\u043d\u0436\u0430\u043b \u0443\u0436\u0435 \u0435\u0441\u0442\u044c!",
                "\u0417\u0430\u0447\u0430\u0440\u043e\u0432\u0430\u043d\u043e!",
                "\u0417\u0430\u043c\u0435\u043d\u0430?",
                "\u041d\u0435\u0432\u043e\u0437\u043c\u043e\u0436\u043d\u043e!"};
        // messages and messageColors both have 9 entries, so message must be -1..8.
        int[] messageColors = {0xFF0000, 0xFFFFFF, 0xFF0000, 0xFF0000, 0xFF0000, 0xFF0000, 0xFFFFFF, 0xFF0000, 0xFF0000};
        
        if (message >= 0) {
            graphics.setColor(messageColors[message]);
            graphics.drawString(messages[message], 122, 118, Graphics.HCENTER | Graphics.TOP);
        }
    }
    
    /**
     * Draws an item icon with a level marker 2px to its right. icon -1 draws the empty sprite. Any
     * other icon must be 10..26, because index has 17 entries.
     */
    private void drawSlotIcon(int picX, int opacity, Image[][][] images, int icon, int unlockLevel, short[][] sprites) {
        
        
        int[] index = {30,31,27,29,28,30,31,27,29,28,30,31,27,29,28,32,32}; //icon sprite per item id (from 10)
        
        int[] levels = {25,24,23,25}; //level marker sprites
        
        
        int highestIconUnlock = 0;
        
        
        // Ids 10..14 cap the marker at 0, 15..19 at 1 and 20..24 at 3. Any other id keeps 0.
        if (icon>=10&&icon<=14) highestIconUnlock = 0;
        else if (icon>=15&&icon<=19) highestIconUnlock = 1;
        else if (icon>=20&&icon<=24) highestIconUnlock = 3;
        
        int unlockIndex = 0;
        
        
        // The marker uses the smaller of unlockLevel and the cap. For example, unlockLevel 2 on
        // icon 17 gives levels[1]. levels has 4 entries, so the result must stay within 0..3.
        if (unlockLevel <= highestIconUnlock) unlockIndex = unlockLevel;
        else unlockIndex = highestIconUnlock;

        

        
        if(icon == -1) {
            
            Image img = images[sprites[26][0]][0][0];
            short x1 = sprites[26][1];
            short y1 = sprites[26][2];
            short w1 = sprites[26][3];
            short h1 = sprites[26][4];
            
            SpriteDrawer.drawSprite(img, x1, y1, w1, h1, picX, opacity, Graphics.LEFT | Graphics.TOP, 0, graphics);
            

            
        } else {
            
            
        
            Image img = images[sprites[index[icon-10]][0]][0][0];

            short x = sprites[index[icon-10]][1];
            short y = sprites[index[icon-10]][2];
            short w = sprites[index[icon-10]][3];
            short h = sprites[index[icon-10]][4];

            SpriteDrawer.drawSprite(img, x, y, w, h, picX, opacity, Graphics.LEFT | Graphics.TOP, 0, graphics);
        
            // The marker is drawn after the icon so that it stays on top.
            Image img1 = images[sprites[levels[unlockIndex]][0]][0][0];

                short x11 = sprites[levels[unlockIndex]][1];
                short y11 = sprites[levels[unlockIndex]][2];
                short w11 = sprites[levels[unlockIndex]][3];
                short h11 = sprites[levels[unlockIndex]][4];
            
            SpriteDrawer.drawSprite(img1, x11, y11, w11, h11, picX+2, opacity, Graphics.LEFT | Graphics.TOP, 0, graphics);
            
        }

    }
}
