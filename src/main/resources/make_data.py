#!/usr/bin/env python3
"""Writes the data files the game reads, as plain placeholders (blank art, silent sounds), beside
this script. Python 3 standard library only. Run: python3 make_data.py

Layouts (all big-endian):
  /data/role.mid, scene.mid, snd.mid (GameLogic loadRoleImages, loadSceneImages, loadSounds):
    4 ignored bytes, int key (0: the XOR leaves every byte as it is), then per entry int length, bytes.
  /data/animate/<prefix>{module,frame,colli,att,action}.mid (SpriteDrawer.readTable/readFrameTable):
    table = short rows, then per row short n and n shorts; frame table = short count, then tables.
    module rows {sub-image, sx, sy, w, h}; frame f = parts {module, x, y, image} (y down);
    colli/att row f = {x1, y1, x2, y2} around the actor's foot (y down, top = y - y1 in the world);
    action a = rows {ticks, frame} then {repeat count (0 = loop), 0}.
  /data/map/m_N.mid (GameLogic.loadMap), values W = 2 bytes wide: 6 ignored bytes, byte W, then W-byte
    section count, width, height (tiles) and a marker; while the marker is below -1 a section follows:
    byte kind, int count, then entries (W-byte col, W-byte row, int value) each followed by the next
    W-byte col or marker (-1 ends the map). Kind 2 cells are tileId << 3 | transform; row 0 is the bottom.
All art is blank, so every region starts at (0, 0) and each image is as large as its largest region.
"""
import os, struct, zlib

OUT = os.path.dirname(os.path.abspath(__file__))


def write(path, data):
    path = os.path.join(OUT, path)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'wb') as f:
        f.write(data)


def png(w, h):
    """A fully transparent w x h RGBA PNG."""
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    rows = (b'\0' + b'\0' * 4 * w) * h
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(rows, 9)) + chunk(b'IEND', b''))


def container(entries):
    return b'\0\0\0\0' + struct.pack('>i', 0) + b''.join(struct.pack('>i', len(e)) + e for e in entries)


def shorts(*values):
    return struct.pack('>%dh' % len(values), *values)


def table(rows):
    return shorts(len(rows)) + b''.join(shorts(len(r), *r) for r in rows)


def frame_table(tables):
    return shorts(len(tables)) + b''.join(table(t) for t in tables)


# A silent MIDI file: format 0, one track, 96 ticks a quarter; tempo 500000 us, one quarter of
# nothing, end of track.
TRACK = b'\x00\xff\x51\x03\x07\xa1\x20' + b'\x60\xff\x2f\x00'
MIDI = b'MThd' + struct.pack('>IHHH', 6, 0, 1, 96) + b'MTrk' + struct.pack('>I', len(TRACK)) + TRACK

PREFIXES = ['player_a_', 'player_b_', 'player_c_', 'player_d_', 'player_e_',
            'enemy_a_', 'enemy_b_', 'enemy_c_', 'enemy_d_', 'enemy_e_', 'enemy_f_', 'enemy_g_', 'enemy_h_', 'enemy_i_',
            'boss_a_', 'boss_b_', 'boss_c_', 'boss_d_', 'boss_e_',
            'effect_', 'key_', 'effect_0_', 'dying_', 'preface_', 'ui_', 'num_', 'scene_', 'figure_']
# role.mid entries as (sheet, sub-image), in the order of GameLogic.loadRoleImages.
ROLE = [(1, 0), (1, 1), (2, 0), (5, 0), (6, 0), (7, 0), (8, 0), (9, 0), (10, 0), (11, 0), (12, 0), (13, 0),
        (14, 1), (15, 0), (16, 0), (17, 0), (18, 0), (18, 1), (18, 2), (19, 0), (20, 0), (21, 0),
        (23, 0), (23, 1), (24, 0), (25, 0), (26, 0), (27, 0)]
# Sets drawn from another set's images: GameLogic aliases spriteSheets[3] = spriteSheets[6] (bat),
# and advanceFrame draws set 22 (dying) with spriteSheets[19].
DRAWN_FROM = {3: 6, 22: 19}

# Size (w, h) of the animated module (module 0, one per sub-image) of each set.
SIZE = {0: (24, 40), 1: (24, 40), 2: (20, 20), 3: (20, 20), 4: (20, 20), 21: (16, 16), 22: (32, 32), 23: (64, 64)}
SIZE.update({s: (24, 32) for s in range(5, 14)})
SIZE.update({s: (40, 56) for s in range(14, 19)})

# Rows drawn directly by GameCanvas: {set: (row count, {row: (w, h) or (w, h, sub)})}, other rows 16x16.
UI = {0: (20, 21), 1: (20, 20), 2: (20, 20), 3: (20, 20), 4: (20, 20), 5: (17, 18),  # frame and button tiles
      6: (20, 3), 7: (20, 3), 13: (3, 17), 14: (3, 19), 15: (3, 20), 16: (3, 20),  # panel edges, tab dividers
      8: (10, 6), 9: (4, 10), 10: (10, 5),  # scroll bar thumb, track (height divides), caps and arrows
      12: (8, 8), 17: (20, 20), 18: (20, 20), 19: (20, 20),  # corners and decorations
      20: (40, 16), 21: (40, 16), 22: (60, 60), 23: (8, 8), 24: (8, 8), 25: (8, 8)}  # soft keys, portrait frame, markers
UI.update({i: (120, 16) for i in range(54, 58)})  # map and pause-menu backgrounds, two per 240 px row
ROWS = {24: (58, UI),
        19: (81, {41: (142, 43), 80: (98, 43), 79: (120, 19)}),  # HUD left, HUD right, bottom bar
        20: (24, dict([(i, (14, 14)) for i in range(1, 9)] + [(23, (24, 24))])),  # help keys and key cap
        23: (22, {0: SIZE[23], 15: (240, 320, 1), 17: (240, 320), 18: (240, 320), 19: (240, 320),
                  20: (16, 20), 21: (9, 20)}),  # title flashes, menu background (image of row 15), menu button
        25: (10, {i: (6, 10) for i in range(10)}),  # digits, drawn 6 px apart
        26: (4, {i: (60, 12) for i in range(4)}),  # area names
        27: (6, {i: (48, 56) for i in range(6)})}  # portraits

NA = 96  # actions per set, action a shows frame a; players use up to 85, set 19 up to 72
TICKS = 3
# Actions that loop (the rest play once, so `flipped` ends them): player walk/idle/crouch,
# projectiles, pickups (set 19 itemEffects), key hints (set 20).
LOOP = {1: {0, 3, 6}, 10: {3}, 11: {2}, 15: {10}, 16: {7}, 17: {7}, 18: {3, 5},
        19: set(range(37)) | {40, 47, 67, 68, 69, 70, 72}, 20: set(range(NA))}
# Actions with an attack box: player attack bands (bounds 14..85), kind 4's strike, the hops and strikes of enemies 7, 8,
# 9 and 12 (their GL.7 attack animations; 13's shot starts at its box's top corner, so it keeps none), projectiles.
# Set 18 action 5 is both boss 18's run and projectile kind 16: it loops, as the run's start (GL.7 state 3) re-aims on `flipped`.
ATT = {1: set(range(14, 86)), 4: {1}, 7: {1}, 8: {1}, 9: {1}, 10: {3}, 11: {2}, 12: {2}, 15: {10}, 16: {7}, 17: {7}, 18: {3, 5},
       19: {41, 47, 67, 68, 69, 70}}

# Actions that fire a shot: a frame of 0 ticks requests it (advanceAnimation, advanceFrame set `dead`).
# Kind 10's attack (action 2) and the last stage of each player rune, spikes 51/54/57, daggers 60/63/66.
SHOT = {10: {2}, 19: {51, 54, 57, 60, 63, 66}}


def modules(s):
    if s in ROWS:
        n, special = ROWS[s]
        rows = [special.get(i, (16, 16)) for i in range(n)]
        return [(r[2] if len(r) > 2 else 0, 0, 0, r[0], r[1]) for r in rows]
    subs = [sub for sheet, sub in ROLE if sheet == s] or [0]
    return [(sub, 0, 0) + SIZE[s] for sub in subs]


def animation_tables(s):
    w, h = modules(s)[0][3:5]
    body = (-8, -32, 8, 0) if s <= 1 else (-(w // 2), -h, w // 2, 0)
    hit = (4, -36, 36, -8) if s == 1 else body
    frames = [[(0, -(w // 2), -h, 0)]] * NA
    colli = [body] * NA
    att = [hit if a in ATT.get(s, ()) else (0, 0, 0, 0) for a in range(NA)]
    actions = [[(TICKS, a)] + [(0, a)] * (a in SHOT.get(s, ())) + [(0 if a in LOOP.get(s, ()) else 1, 0)] for a in range(NA)]
    return table(modules(s)), frame_table(frames), table(colli), table(att), frame_table(actions)


# Rooms (mapId): cells wide and high (GameLogic frameMask), 12 x 13 tiles a cell; block-layer sections
# (kind 3) that loadMap expects (spawnCounts, else 0).
CELLS = [(1, 1), (1, 1), (1, 1), (1, 2), (1, 4), (2, 1), (2, 1), (2, 2), (2, 2), (2, 2), (3, 1), (3, 1), (3, 1),
         (1, 1), (1, 2), (1, 2), (1, 3), (1, 3), (1, 5), (1, 6), (2, 1), (2, 1), (2, 2), (3, 1), (3, 2), (1, 1),
         (1, 2), (1, 2), (1, 3), (1, 3), (1, 3), (2, 1), (2, 2), (2, 2), (2, 2), (3, 1), (3, 1), (1, 2), (1, 2),
         (1, 3), (1, 3), (1, 4), (2, 1), (2, 1), (2, 2), (3, 1), (3, 1), (3, 2), (4, 1), (4, 1), (1, 1), (1, 1)]
BLOCK_LAYERS = {0: 1, 1: 1, 2: 2, 3: 1, 4: 1, 5: 1, 6: 1, 10: 2, 11: 1, 12: 1, 22: 1}
FLOOR = 1  # tile id; tileFlags leaves it 0, which blocks
CANDLES = {10: [(4, 1)]}  # candles (kind 6, value 0) as (col, row): room 0 (map 10) holds one on the floor at x 80


def room(n):
    """A room with no walls: one floor row of tile FLOOR, and empty block layers."""
    w, h = CELLS[n][0] * 12, CELLS[n][1] * 13
    floor = b''.join(shorts(0) + struct.pack('>i', FLOOR << 3) + shorts(x + 1 if x + 1 < w else -2)
                     for x in range(w))
    sections = [bytes([2]) + struct.pack('>i', w) + shorts(0) + floor]
    sections += [bytes([3]) + struct.pack('>i', 0) + shorts(-2)] * BLOCK_LAYERS.get(n, 0)
    c = CANDLES.get(n, [])
    sections += [bytes([6]) + struct.pack('>i', len(c)) + shorts(c[0][0])
                 + b''.join(shorts(row) + struct.pack('>i', 0) + shorts(c[i + 1][0] if i + 1 < len(c) else -2)
                            for i, (col, row) in enumerate(c))] if c else []
    body = b''.join(sections)[:-2] + shorts(-1)
    return b'\0' * 6 + bytes([2]) + shorts(len(sections), w, h, -2) + body


def main():
    size = {}
    for s in range(28):
        for sub, x, y, w, h in modules(s):
            key = (DRAWN_FROM.get(s, s), sub)
            size[key] = max(size.get(key, (1, 1))[0], w), max(size.get(key, (1, 1))[1], h)
        for name, data in zip(('module', 'frame', 'colli', 'att', 'action'), animation_tables(s)):
            write('data/animate/%s%s.mid' % (PREFIXES[s], name), data)
    write('data/role.mid', container([png(*size[k]) for k in ROLE]))
    write('data/scene.mid', container([png(320, 320)] * 6))  # tilesets: 16 x 16 tiles of 20 px
    write('data/snd.mid', container([MIDI] * 9))
    for n in range(52):
        write('data/map/m_%d.mid' % n, room(n))
    for name, w, h in (('monternet', 120, 40), ('slogan', 120, 20), ('sinalogo', 120, 60)):
        write('logo/%s.png' % name, png(w, h))
    for name in ('01', '02'):
        write('s60/%s.png' % name, png(240, 320))


if __name__ == '__main__':
    main()
