package app.anim.data;

import java.util.Random;
import javax.microedition.lcdui.Image;

public class GameLogic extends BaseCanvas implements GameData {

	public Random random = new Random();		
	
    public TileRenderer renderer;
    public int stageId = 0;
    public int phase = 0;
    public short flags[] = new short[130];
    public int animId = 0;
    public byte stride = 11;
	
	public int animFrames2[] = new int[4];
    public int activeSlot = 0;
    public int matrix[][] = new int[4][4];
    public byte slotData[][][] = new byte[4][4][3];
    public LevelData player;
    public GameScreen actors[];
    int cellData[][][][];
    Actor doors[];
    public byte actionState[];
    public byte commands[];
    public byte floorIds[];
    public short counts[];
    public short seenFlags[];
    public byte tileData[];
    public int cameraPos[];
    private short anchors[][];
    protected Image spriteSheets[][][][];

    public boolean paused;
    public int boxWidth;
    int grid[][];
	public int eventArgs[];
	
	private void drawUnitGroup(GameScreen group)
	{
		if (group==null) return;
		
		if (group.parent!=null)
		{
			// Each unit is placed, drawn and advanced before it is moved, so the frame shows its
			// position from before this step.
			placeUnits(group.parent.grid[0], group.parent.x, group.parent.y, group.parent.maxHealth);
			renderer.drawMapFrame(group.parent, spriteSheets, tileImagesA, tileImagesB, tileImagesC, tileImagesD, tileImagesE, cameraPos[0]+flags[18], cameraPos[1]+flags[19], 0, 43, 240, 260);
			advanceTarget(group.parent);
			if (!paused)
			{
				// Each unpaused frame lowers maxY by 3.
				group.parent.spriteId=-3;
				group.parent.maxY+=group.parent.spriteId;
				group.parent.damage=2;
				seekToTarget(group.parent);
			}
		}
		
		if (group.children!=null)
		{
			for (int a=0; a<group.children.length; a++)
			{
				if (group.children[a]!=null)
				{
					placeUnits(group.children[a].grid[0], group.children[a].x, group.children[a].y, group.children[a].maxHealth);
					renderer.drawMapFrame(group.children[a], spriteSheets, tileImagesA, tileImagesB, tileImagesC, tileImagesD, tileImagesE, cameraPos[0]+flags[18], cameraPos[1]+flags[19], 0, 43, 240, 260);
					advanceTarget(group.children[a]);
					if (!paused)
					{
						group.children[a].spriteId=-3;
						group.children[a].maxY+=group.children[a].spriteId;
						group.children[a].damage=2;
						seekToTarget(group.children[a]);
					}
				}
			}
		}
	}
		
	/**
	 * Grants and removes the units of the group that are close enough to the player.
	 */
	private void pickUpGroupItems(GameScreen group)
	{
		if (group.parent!=null)
		{
			// Removing the unit right after granting it stops it from being granted again next
			// frame.
			if (distanceTo(player, group.parent, 2, 0, false)<3000)
			{
				grantItem(group.parent.target);
				group.parent=null;
			}
		}
		
		if (group.children!=null)
		{
			for (int a=0; a<group.children.length; a++)
			{
				if (group.children[a]!=null)
				{
					if (distanceTo(player, group.children[a], 2, 0, false)<3000)
					{
						grantItem(group.children[a].target);
						group.children[a]=null;
						flags[7]=0;
					}
				}
			}
		}
	}
		
	/**
	 * Creates the items not yet collected on the given stage.
	 */
	private void spawnItems(int stage)
	{
		// Only the entry for the given stage is used. Row 0 of each entry holds the stage id, and
		// each later row holds tile x, tile y, item id and a taken flag.
		for (int a=0; a<cellData[flags[106]].length; a++)
		{
			if (cellData[flags[106]][a][0][0]!=stage)
			{
				// If no entry matches the stage, doors stays empty.
				doors = new Actor[0];
				continue;
			}
			
			int j = 0;
			
			// The first pass counts the untaken items so the array can be sized exactly. The
			// second pass fills it in the same order.
			for (int b=1; b<cellData[flags[106]][a].length; b++)
			{
				if (cellData[flags[106]][a][b][3]==0)
				{
					j++;
				}
			}
			
			doors = new Actor[j];
			j = 0;
			
			for (int b=1; b<cellData[flags[106]][a].length; b++)
			{
				if (cellData[flags[106]][a][b][3]==0)
				{
					doors[j] = new Actor();
					doors[j].target = cellData[flags[106]][a][b][2];
					doors[j].maxHealth = 19;
					
					setAnimation(doors[j], itemEffects[doors[j].target*2], -1);
					// This places the item by tile. For example, with 16-pixel tiles, tile (3,2)
					// lands at (56,48).
					Actor.setPosition(doors[j], cellData[flags[106]][a][b][0]*tileWidth+8, cellData[flags[106]][a][b][1]*tileHeight+16, 0);
					
					// itemEffects holds two values per item: an animation and an effect. A
					// negative effect means the item has none.
					if (itemEffects[doors[j].target*2+1]>=0)
					{
						playAnimation(doors[j], 0, itemEffects[doors[j].target*2+1], 0, 0, doors[j].layer, 19, 0, 1, -1, 0);
					}
					
					j++;
				}
			}
			
			break;
		}
	}
	
	public void updateMode()
	{
		switch (commands[0])
		{
			case 1:
			case 2:
			case 22:
			{
				boxWidth=1;
				
				break;
			}
			
			case 7:
			case 16:
			{
				hideCurrentSlot();
				
				break;
			}
			
			default:
			{
				paused=true;
				break;
			}
		}
	}
	
	public void updateAction()
	{
		if (flags[6]<0)
		{
			if (phase<4)
			{
				hideCurrentSlot();				
				recordEntry(phase, -1, 0);
			}
			else if (phase>=4 && phase<=5)
			{
				hideCurrentSlot();
			}
		}
		else
		{
			// enemyStats holds stride values per enemy, and flags[6] selects the row.
			if ((stageId==91 && enemyStats[flags[6]*stride]==0) || flags[106]>0)
			{
				hideCurrentSlot();
				recordEntry(5, -1, 1);
			}
			else
			{
				if (enemyStats[flags[6]*stride]!=0 && flags[106]<=0)
				{
					hideCurrentSlot();
				}
				else
				{
					hideCurrentSlot();
					recordEntry(4, -1, 1);
				}
			}
		}
	}
	
	public void processMode()
	{
		// eventArgs is replaced on every call, so earlier values are dropped.
		eventArgs=new int[18];
		
		switch (commands[0])
		{
			case 1:
			case 2:
			case 22:
			{
				boxWidth=0;
				break;
			}
			
			case 4:
			{
				switch (actionState[activeSlot])
				{
					case 0:
					{
						recordEntry(grid[1][0], grid[1][1], grid[1][2]);
						break;
					}
				}
				
				break;
			}
			
			case 7:
			{
				if (flags[69]==0 && animId==0 && !paused)
				{
					// paused is set first, so this setup runs once until something clears paused.
					paused=true;

					hideCurrentSlot();
					resetCursor();
					activeSlot=0;
					animFrames2[activeSlot]=0;
					initBytes(actionState, 1);
					initBytes(slotData[activeSlot][animFrames2[activeSlot]], 19);
					// This stores where the slot's first byte is found in floorIds.
					slotData[activeSlot][animFrames2[activeSlot]][2]=(byte)indexOfByte((int)slotData[activeSlot][animFrames2[activeSlot]][0], floorIds);
					
					flags[5]=5;
				}
				
				if (animId>0)
				{
					recordEntry(grid[1][0], grid[1][1], grid[1][2]);
				}
				break;
			}
			
			default:
			{
				paused=false;
				break;
			}
		}
	}		
		
	private void drawItems(Actor[] items)
	{
		for (int a=0; a<items.length; a++)
		{
			if (items[a]!=null)
			{
				advanceTarget(items[a]);
				placeUnits(items[a].grid[0], items[a].x, items[a].y, -1);
				renderer.drawMapFrame(items[a], spriteSheets, tileImagesA, tileImagesB, tileImagesC, tileImagesD, tileImagesE, cameraPos[0]+flags[18], cameraPos[1]+flags[19], 0, 43, 240, 260);
				if (!paused)
				{
					items[a].spriteId=-3;
					items[a].maxY+=items[a].spriteId;
					items[a].damage=2;
					seekToTarget(items[a]);
				}
			}
		}
	}
	
	private void updateQuests()
	{
		int j = 0;
		
		// flags[75] tracks the quest state: 0 none, 1 starting, 2 running. flags[74] is the quest
		// row in tileRules.
		if (flags[75]==1)
		{
			if (flags[74]>0)
			{
				// From index 2, each triple in a quest row drives one player animation slot,
				// starting at slot 6. Index 0 holds the quest's stage.
				for (int a=2, b=0; a<tileRules[flags[74]].length; a+=3, b++)
				{
					playAnimation(player, 6+b, tileRules[flags[74]][a], tileRules[flags[74]][a+1], tileRules[flags[74]][a+2], 1, 20, 1, 1, tileRules[flags[74]][0], 0);
				}
				
				flags[75]=2;
			}
		}
		else if (flags[75]==2)
		{
			switch (flags[74])
			{
				case 3:
				{
					if (flags[76]>=3)
					{
						j=1;
					}
					
					break;
				}
				
				case 4:
				{
					if (flags[77]==1)
					{
						j=1;
					}
					
					break;
				}
				
				case 5:
				{
					if (flags[78]==1)
					{
						j=1;
					}
					
					break;
				}
				
				case 10:
				{
					if (flags[79]==1 && flags[80]==1)
					{
						flags[79]=2;
						j=1;
					}
					
					break;
				}

				case 11:
				{
					if (flags[79]==2 && flags[81]==1)
					{
						j=1;
					}
					
					break;
				}

				case 12:
				{
					if (flags[82]==1 && flags[83]==1)
					{
						j=1;
					}

					break;
				}
				
				case 13:
				{
					if (flags[84]==1 && flags[85]==1)
					{
						j=1;
					}
					
					break;
				}
				
				case 14:
				{
					if (flags[86]==1 && flags[87]==1)
					{
						j=1;
					}

					break;
				}
				
				case 15:
				{
					if (flags[88]==1 && flags[89]==1)
					{
						j=1;
					}

					break;
				}
			}
			
			// Leaving the quest's stage also ends the quest.
			if (stageId!=tileRules[flags[74]][0])
			{
				j=1;
			}
			
			if (j>0)
			{
				flags[75]=0;
				flags[74]=0;
				playAnimation(player, 6, 0, 0, 0, 1, 20, 1, 0, -1, 0);
				playAnimation(player, 7, 0, 0, 0, 1, 20, 1, 0, -1, 0);
			}
		}
		else if (flags[75]==0)
		{
			if (stageId==0)
			{
				if (tileRules[1][1]==0)
				{
					flags[75]=1;
					flags[74]=1;
					flags[23]=5;
					// Quest n uses animation id n+33.
					animId=flags[74]+33;
					flags[64]=(short)tileLayouts[animId][1][4];					
				}
			}
			else if (stageId==1)
			{
				if (tileRules[3][1]==0)
				{
					flags[75]=1;
					flags[74]=3;
					flags[76]=0;
					flags[23]=5;
					animId=flags[74]+33;
					flags[64]=(short)tileLayouts[animId][1][4];					
				}
				else if (tileRules[4][1]==0 && player.x>240)
				{
					flags[77]=0;
					flags[75]=1;
					flags[74]=4;
					flags[23]=5;
					animId=flags[74]+33;
					flags[64]=(short)tileLayouts[animId][1][4];
				}
			}
			else if (stageId==2)
			{
				if (tileRules[5][1]==0)
				{
					flags[75]=1;
					flags[74]=5;
					flags[78]=0;
					flags[23]=5;
					animId=flags[74]+33;
					flags[64]=(short)tileLayouts[animId][1][4];
				}
			}
			else if (stageId==11)
			{
				if (tileRules[10][1]==0)
				{
					if (flags[79]==1)
					{
						flags[75]=1;
						flags[74]=10;
						flags[80]=0;
					}
				}
				else if (tileRules[11][1]==0 && flags[79]==2)
				{
					flags[75]=1;
					flags[74]=11;
					flags[81]=0;
				}
			}
			else if (stageId==25)
			{
				if (tileRules[13][1]==0 && flags[84]==1)
				{
					flags[85]=0;
					flags[75]=1;
					flags[74]=13;
				}
			}
			else if (stageId==28)
			{
				if (tileRules[12][1]==0 && flags[82]==1)
				{
					flags[83]=0;
					flags[75]=1;
					flags[74]=12;
				}
			}
			else if (stageId==66)
			{
				if (tileRules[14][1]==0 && flags[86]==1)
				{
					flags[87]=0;
					flags[75]=1;
					flags[74]=14;
				}
			}
			else if (stageId==49)
			{
				if (tileRules[15][1]==0 && flags[88]==1)
				{
					flags[87]=0;
					flags[75]=1;
					flags[74]=15;
				}
			}
			
			// This marks the quest as started. When no quest starts, flags[74] is still 0, so row
			// 0 is marked instead.
			tileRules[flags[74]][1]=1;
		}
	}
	
	/**
	 * Collects the first item close enough to the player and marks it as taken.
	 */
	private void pickUpItems(Actor[] items)
	{
		for (int a=0; a<items.length; a++)
		{
			if (items[a]!=null)
			{
				if (distanceTo(player, items[a], 2, 0, false)<3000)
				{					
					for (int b=0; b<cellData[flags[106]].length; b++)
					{
						if (cellData[flags[106]][b][0][0]==stageId)
						{
							for (int c=1; c<cellData[flags[106]][b].length; c++)
							{
								if (cellData[flags[106]][b][c][2]==items[a].target)
								{
									// Setting the taken flag stops spawnItems from creating this
									// item again on the stage.
									cellData[flags[106]][b][c][3]=1;
									
									grantItem(items[a].target);
									
									if (items[a].target>=46 && items[a].target<=53)
									{
										// Items 46 to 53 count into the even slots of counts. For
										// example, item 53 counts into counts[14].
										counts[(items[a].target-46)*2]++;
									}
									
									items[a]=null;
									break;
								}
							}
						}
					}
					
					// Only the first item in reach is picked up per call.
					break;
				}
			}
		}
	}
	
	/**
	 * Deselects the previous slot and selects the new slot.
	 */
	private void selectSlot(int slot)
	{
		// A state of 1 means selected. A previously selected pair drops to 2, which keeps it
		// available without being selected.
		for (int a=0; a<spawnTable[flags[106]].length; a+=2)
		{
			if (slot!=spawnTable[flags[106]][a+1])
			{
				if (spawnTable[flags[106]][a+0]==1)
				{
					spawnTable[flags[106]][a+0]=2;
				}
			}
			else
			{
				spawnTable[flags[106]][a+0]=1;
			}
		}
	}
	
	/**
	 * Takes the selected slot; if none is selected then a random available one is chosen.
	 */
	private void chooseNextSlot()
	{
		int i = -1;
		
		animId=39;
		flags[23]=5;
		
		int a;
		
		for (a=0; a<spawnTable[flags[106]].length; a+=2)
		{
			if (spawnTable[flags[106]][a+0]>0)
			{				
				if (spawnTable[flags[106]][a+0]==1)
				{
					// Each spawnTable entry is a pair of state and slot, so a>>1 is the pair
					// index. If several pairs are selected, the last one wins, and every selected
					// pair becomes 2.
					i=a>>1;
					spawnTable[flags[106]][a+0]=2;
				}
			}
		}
		
		if (i>=0)
		{
			flags[64]=(short)i;
		}
		else
		{
			// This falls back to a random slot when none is selected. At least one of the first
			// textTable[1][7+flags[106]].length pairs must have a state above zero, or this loop
			// never ends.
			flags[64]=(short)Math.abs(random.nextInt()%textTable[1][7+flags[106]].length);
			
			while (spawnTable[flags[106]][flags[64]*2]<=0)
			{
				flags[64]=(short)Math.abs(random.nextInt()%textTable[1][7+flags[106]].length);
				a+=2;
			}
		}
	}
	
	/**
	 * Gives the player the collected item.
	 */
	private void grantItem(int item)
	{
		playAnimation(player, 2, 71, 0, 5, player.layer, 19, 1, 1, -1, 0);
		
		selectSlot(item);
		
		switch (item)
		{
			case 0:
			{
				// flags[23]=5 with animId=7 is set only the first time an item is seen.
				if (seenFlags[item]==0)
				{
					player.tiles[item]=1;
					
					flags[23]=5;
					animId=7;
				}
				
				flags[64]=(short)item;

				if (player.tiles[item]<99)
				{
					player.tiles[item]++;
				}
				
				seenFlags[item]=1;
				break;
			}
			
			case 44:
			{
				// This raises the maximum by 20 and refills the current value to the new maximum.
				player.widths[1]=player.widths[1]+20;
				player.widths[0]=player.widths[1];
				
				if (seenFlags[item]==0)
				{
					player.tiles[item]=1;
					
					flags[23]=5;
					animId=7;
				}
				
				flags[64]=(short)item;
				seenFlags[item]=1;
				break;
			}
			
			case 45:
			{
				// This raises the maximum by 15 and refills the current value to the new maximum.
				player.delays[1]=player.delays[1]+15;
				player.delays[0]=player.delays[1];
				
				if (seenFlags[item]==0)
				{
					player.tiles[item]=1;

					flags[23]=5;
					animId=7;
				}
				
				flags[64]=(short)item;
				seenFlags[item]=1;
				break;
			}
			
			case 56:
			case 57:
			case 58:
			case 59:
			case 60:
			{
				// Items 56 to 60 map to indices 1 to 5.
				player.enabled[item-55]=1;
				
				if (player.modes[item-55]==0)
				{
					player.modes[item-55]=1;
				}
				
				flags[64]=(short)item;

				flags[7]=0;
				flags[60]=0;
				flags[73]=0;
				seenFlags[item]=1;
				break;
			}
			
			default:
			{
				// Negative ids grant nothing beyond the pickup animation.
				if (item>=0)
				{
					if (seenFlags[item]==0)
					{
						flags[23]=5;
						animId=7;
					}
					
					flags[64]=(short)item;
					
					// Stacks are capped at 99.
					if (player.tiles[item]<99)
					{
						player.tiles[item]++;
					}
					
					if (item==53)
					{
						counts[14]=1;
					}
					
					seenFlags[item]=1;
					
					// Any item from 10 to 28 also unlocks items 62, 67 and 68.
					if (item>=10 && item<=28)
					{
						player.tiles[62]=1;
						player.tiles[67]=1;
						player.tiles[68]=1;

						seenFlags[62]=1;
						seenFlags[67]=1;
						seenFlags[68]=1;
					}
				}
					
				break;
			}
		}
	}	
	
	/**
	 * Chooses the next action of a computer-controlled unit, choosing again while the same
	 * action has been repeated more than threshold times.
	 */
	private int chooseAction(GameScreen actor, int threshold, int enabled)
	{
		// The high bit of maxHealth is masked off, so a flagged unit uses the same action table as
		// its unflagged type.
		int type = actor.maxHealth & ~0x80;
		
		// action sequences per unit type: [type][0 = normal, 1 = low health][step]
		int actions[][][] = {new int[0][], new int[0][], new int[0][], new int[0][], new int[0][], new int[0][],
				new int[0][], new int[0][], new int[0][], new int[0][], new int[0][], new int[0][], new int[0][],
				new int[0][], {{0,1,2,3,4},{0,1,2,3,4}}, new int[0][], {{0,2,3},{0,2,1,3,0}},
				{{0,1},{0,1}}, {{1,3,1,0},{3,4,2,0}}};
		
		// Both threshold and enabled must be nonzero, or no action is chosen and -1 is returned.
		if (threshold!=0 && enabled!=0)
		{
			// This repeats while the same action has come up more than threshold times in a row.
			// Only types 14, 15 and 17 count repeats in level.
			do
			{
				int rnd = Math.abs(random.nextInt());
				
				switch (type)
				{
					case 14:
					{
						int row;
						
						// This picks the low-health row once current width is at most a tenth of
						// the maximum. For example, a maximum of 200 switches rows at 20.
						if (actor.widths[0]<=actor.widths[1]*10/100)
						{
							row=1;
						}
						else
						{
							row=0;
						}
						
						switch (rnd%100)
						{
							// Values 0 to 20 cover 21 results and give combo 0. Each later range
							// covers 20 results.
							case 0:
							case 1:
							case 2:
							case 3:
							case 4:
							case 5:
							case 6:
							case 7:
							case 8:
							case 9:
							case 10:
							case 11:
							case 12:
							case 13:
							case 14:
							case 15:
							case 16:
							case 17:
							case 18:
							case 19:
							case 20:
							{
								actor.combo=0;
								break;
							}
							
							case 21:
							case 22:
							case 23:
							case 24:
							case 25:
							case 26:
							case 27:
							case 28:
							case 29:
							case 30:
							case 31:
							case 32:
							case 33:
							case 34:
							case 35:
							case 36:
							case 37:
							case 38:
							case 39:
							case 40:
							{
								actor.combo=1;
								break;
							}
							
							case 41:
							case 42:
							case 43:
							case 44:
							case 45:
							case 46:
							case 47:
							case 48:
							case 49:
							case 50:
							case 51:
							case 52:
							case 53:
							case 54:
							case 55:
							case 56:
							case 57:
							case 58:
							case 59:
							case 60:
							{
								actor.combo=2;
								break;
							}
							
							case 61:
							case 62:
							case 63:
							case 64:
							case 65:
							case 66:
							case 67:
							case 68:
							case 69:
							case 70:
							case 71:
							case 72:
							case 73:
							case 74:
							case 75:
							case 76:
							case 77:
							case 78:
							case 79:
							case 80:
							{
								actor.combo=3;
								break;
							}
							
							case 81:
							case 82:
							case 83:
							case 84:
							case 85:
							case 86:
							case 87:
							case 88:
							case 89:
							case 90:
							case 91:
							case 92:
							case 93:
							case 94:
							case 95:
							case 96:
							case 97:
							case 98:
							case 99:
							case 100:
							{
								actor.combo=4;
								break;
							}
						}

						if (actor.lastHit==actions[type][row][actor.combo])
						{
							actor.level++;
							break;
						}
						
						actor.level=0;
						actor.lastHit=actions[type][row][actor.combo];
						break;
					}

					case 15:
					{
						int chance = rnd%100;

						if (chance<33)
						{
							if (actor.lastHit==0)
							{
								if (actor.level<=threshold)
								{
									actor.level++;
								}
							}
							else
							{
								actor.level=0;
							}
							
							// Type 15 is the only type that returns its action directly. The other
							// types leave it in lastHit and return -1.
							if (actor.level<=threshold)
							{
								actor.lastHit=0;
								return 0;
							}
							
							break;
						}
						
						// Action 1 can only be picked while x lies within scales[0] to
						// scales[0]+scales[2]. Otherwise the roll falls through to action 2.
						if (chance<66 && actor.x>=actor.scales[0] && actor.x<=actor.scales[0]+actor.scales[2])
						{
							if (actor.lastHit==1)
							{
								if (actor.level<=threshold)
								{
									actor.level++;
								}
							}
							else
							{
								actor.level=0;
							}
							
							if (actor.level<=threshold)
							{
								actor.lastHit=1;
								return 1;
							}
							
							break;
						}
						
						if (chance<100)
						{
							if (actor.lastHit==2)
							{
								if (actor.level<=threshold)
								{
									actor.level++;
								}
							}
							else
							{
								actor.level=0;
							}
							
							if (actor.level<=threshold)
							{
								actor.lastHit=2;
								return 2;
							}
						}

						break;
					}
					
					case 16:
					{
						int row;
						
						if (actor.widths[0]<=actor.widths[1]*20/100)
						{
							row=1;
						}
						else
						{
							row=0;
						}

						if (actor.combo>=actions[type][row].length)
						{
							actor.combo=0;
						}
						
						// While scores[8] lasts and health is low, each call uses up one charge
						// and forces action 1.
						if (actor.scores[8]>0 && row==1)
						{
							actor.lastHit=1;
							actor.scores[8]--;
							break;
						}
						
						if (player.animSpeeds[0]==4)
						{
							actor.lastHit=0;
							break;
						}
						
						actor.lastHit=actions[type][row][actor.combo];
						actor.combo++;
						
						// Once flags[100] reaches 5 it is reset here and the action becomes 0.
						if (flags[100]>=5)
						{
							if (Math.abs(random.nextInt())%100<100)
							{
								actor.lastHit=0;
							}
							
							flags[100]=0;
						}
						
						break;
					}
					
					case 17:
					{
						int row;
						
						if (actor.widths[0]<=actor.widths[1]*20/100)
						{
							row=1;
						}
						else
						{
							row=0;
						}
						
						if (actor.scores[8]>0 && row==1)
						{				
							actor.lastHit=0;
							actor.scores[8]--;
							break;
						}

						if (actor.lastHit==actions[type][row][actor.combo])
						{
							actor.level++;
						}
						else
						{
							actor.level=0;
						}
						
						actor.lastHit=actions[type][row][actor.combo];
						actor.combo=Math.abs(random.nextInt()%actions[type][row].length);
						
						if (flags[100]>=5)
						{
							if (Math.abs(random.nextInt())%100<100)
							{
								actor.lastHit=0;
							}
							
							flags[100]=0;
						}
						
						if (actor.combo>=actions[type][row].length)
						{
							actor.combo=0;
						}
						
						break;
					}
					
					case 18:
					{
						int row;
						
						if (actor.widths[0]<=actor.widths[1]*30/100)
						{
							row=1;
						}
						else
						{
							row=0;
						}
						
						// combo steps through the row in order and wraps to the start when it runs
						// past the end.
						if (actor.combo>=actions[18][row].length)
						{
							actor.combo=0;
						}
						
						actor.lastHit=actions[18][row][actor.combo];
						actor.combo++;
						
						if (flags[100]>=5)
						{
							// About half of these resets turn the action into 0.
							if (Math.abs(random.nextInt())%100<50)
							{
								actor.lastHit=0;
							}
							
							flags[100]=0;
						}
						
						break;
					}
					
					default:
					{
						break;
					}
				}
			}
			while (actor.level>threshold);
			
			return -1;
		}
		
		return -1;
	}
}
