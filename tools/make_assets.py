#!/usr/bin/env python3
"""Writes the engine's placeholder assets into assets/: game (sprites 1..16), txt (7 language
files), 01..18 but 04 and 06 (scoreboard bit data), screen (sprite 1: the two scoreboard arrows)
and dialog (sprite 1: the mallet shown at a touch). Every frame is one solid shape.

Package: u16 entry count, then per entry a 3-byte size, a type byte (1 sprite, 2 bit frame,
9 language file) and 2 unused bytes, then the files in order; little-endian throughout.
Sprite: u16 frame count; points; u16 sequence count, per sequence u16 ticksPerFrame, u16 length
and u16 frame numbers (1-based); per frame the content rect (4 x s16), points, u32 PNG length and
the PNG. Points: u16 count and s16 x, y pairs. Bit frame: width byte, height byte, then the
pixels one bit each, LSB first, row by row. Usage: python3 tools/make_assets.py
"""
import os
import struct
import zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'assets')

# 5x7 digits 0-9 and the times sign, one row per value, bit 4 = leftmost column
GLYPHS = [(14, 17, 19, 21, 25, 17, 14), (4, 12, 4, 4, 4, 4, 14), (14, 17, 1, 2, 4, 8, 31),
          (31, 2, 4, 2, 1, 17, 14), (2, 6, 10, 18, 31, 2, 2), (31, 16, 30, 1, 1, 17, 14),
          (6, 8, 16, 30, 17, 17, 14), (31, 1, 2, 4, 8, 8, 8), (14, 17, 17, 14, 17, 17, 14),
          (14, 17, 17, 15, 1, 2, 12), (0, 17, 10, 4, 10, 17, 0)]


def inside(shape, x, y, rect):
    rx, ry, rw, rh = rect
    u, v = (x + 0.5 - rx) / rw, (y + 0.5 - ry) / rh
    if not (0 <= u < 1 and 0 <= v < 1):
        return False
    return {'rect': True,
            'oval': (u - .5) ** 2 + (v - .5) ** 2 <= .25,
            'diamond': abs(u - .5) + abs(v - .5) <= .5,
            'right': abs(v - .5) <= (1 - u) / 2,
            'left': abs(v - .5) <= u / 2,
            'up': abs(u - .5) <= v / 2,
            'down': abs(u - .5) <= (1 - v) / 2,
            'cross': abs(u - v) < .2 or abs(u + v - 1) < .2,
            'outline': min(x - rx, y - ry, rx + rw - 1 - x, ry + rh - 1 - y) < 2,
            'rails': min(y - ry, ry + rh - 1 - y) < 2}[shape]


def png(w, h, shape, colour, rect):
    rgba = bytes((colour >> 16 & 255, colour >> 8 & 255, colour & 255, 255))
    rows = b''.join(b'\0' + b''.join(rgba if inside(shape, x, y, rect) else b'\0\0\0\0'
                                     for x in range(w)) for y in range(h))

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(rows, 9)) + chunk(b'IEND', b''))


def points(pts):
    return struct.pack('<H', len(pts)) + b''.join(struct.pack('<hh', *p) for p in pts)


def sprite(frames, seqs=(), refs=()):
    """frames: (w, h, shape, colour, rect); seqs: (ticksPerFrame, [frame numbers])"""
    out = struct.pack('<H', len(frames)) + points(refs) + struct.pack('<H', len(seqs))
    for tpf, seq in seqs:
        out += struct.pack('<HH', tpf, len(seq)) + struct.pack('<%dH' % len(seq), *seq)
    for w, h, shape, colour, rect in frames:
        image = png(w, h, shape, colour, rect)
        out += struct.pack('<4h', *rect) + points(()) + struct.pack('<I', len(image)) + image
    return (1, out)


def bits(w, h, pixel):
    mask = bytearray((w * h + 7) >> 3)
    for k in range(w * h):
        if pixel(k % w, k // w):
            mask[k >> 3] |= 1 << (k & 7)
    return (2, bytes((w, h)) + bytes(mask))


def shape_bits(w, h, shape, rect=None):
    return bits(w, h, lambda x, y: inside(shape, x, y, rect or (0, 0, w, h)))


def glyph_bits(g, scale):
    return bits(5 * scale, 7 * scale, lambda x, y: GLYPHS[g][y // scale] >> (4 - x // scale) & 1)


def growing(n, w, h, shape):
    """n frames of one shape that grows from the centre to the full w x h"""
    return [shape_bits(w, h, shape, (w * (n - 1 - k) // (2 * n), h * (n - 1 - k) // (2 * n),
                                     w - w * (n - 1 - k) // n, h - h * (n - 1 - k) // n)) for k in range(n)]


def package(name, entries):
    data = struct.pack('<H', len(entries))
    for kind, body in entries:
        data += struct.pack('<I', len(body))[:3] + bytes((kind, 0, 0))
    with open(os.path.join(OUT, name), 'wb') as f:
        f.write(data + b''.join(body for kind, body in entries))


def language():
    # code "zh-cn", 67 strings of which only string 0 (the language name) has text
    text = '中文'.encode('utf-16-le')
    body = 'zh-cn'.encode('utf-16-le') + struct.pack('<HH', 67, len(text) // 2)
    return (9, body + struct.pack('<H', 0) + struct.pack('<66H', *[len(text) // 2] * 66) + text)


# A hole/mole frame is 118 x 96: the hole sits at (29, 67), 60 x 24, and mirrors onto itself.
HOLE = (118, 96, 'oval', 0x000000, (29, 67, 60, 24))


def mole(colours):
    low, mid, up, giggle, hit, turned = colours
    return [HOLE, (118, 96, 'rect', low, (34, 55, 50, 36)), (118, 96, 'rect', mid, (34, 37, 50, 54)),
            (118, 96, 'rect', up, (34, 19, 50, 72)), (118, 96, 'oval', giggle, (30, 19, 58, 72)),
            (118, 96, 'rect', hit, (30, 55, 58, 36)), (118, 96, 'diamond', turned, (29, 19, 60, 72))]


# states: 0 hidden, 1 coming out, 2 going in, 3 up, 4 giggling, 5 hit, 6 turn to screen, 7 turn back
MOLE_SEQS = [(1, [1]), (2, [2, 3, 4]), (2, [4, 3, 2]), (2, [4]), (2, [5, 4, 5, 4]), (2, [6, 6, 6]),
             (2, [4, 7]), (2, [7, 4])]


def pickup(shape, colours):
    # rises above the hole: [1] rise, [2] sink, [3] idle
    return sprite([(118, 96, shape, c, (59 - s // 2, 66 - s, s, s)) for c, s in zip(colours, (16, 28, 40))],
                  [(2, [3]), (2, [1, 2, 3]), (2, [3, 2, 1]), (2, [3])])


def mallet(colours):
    return sprite([(80, 80, 'rect', colours[0], (25, 5, 30, 60)), (80, 80, 'diamond', colours[1], (10, 10, 60, 60)),
                   (80, 80, 'rect', colours[2], (5, 40, 70, 30))],
                  [(1, [1]), (1, [1, 2, 3]), (1, [3, 2, 1])])


def main():
    os.makedirs(OUT, exist_ok=True)
    game = {
        1: pickup('rect', (0xA0522D, 0x8B4513, 0x6B3410)),
        2: pickup('oval', (0x80FFFF, 0x00E0E0, 0x00FFFF)),
        3: sprite([(360, 480, 'rect', 0x808080, (0, 0, 360, 480))],
                  refs=[(75 + 19 * i, 120) for i in range(12)]),
        4: sprite(mole((0xFF0000, 0xE00000, 0xC00000, 0xFF69B4, 0x800000, 0xFF4500)), MOLE_SEQS),
        5: sprite(mole((0xC0C0C0, 0xB0B0B0, 0xA0A0A0, 0xD8D8F0, 0x707070, 0xE8E8E8)), MOLE_SEQS),
        6: mallet((0xFFFF00, 0xE6E600, 0xCCCC00)),
        7: mallet((0xFFA500, 0xE69500, 0xCC8400)),
        8: mallet((0x800080, 0x9932CC, 0x6A0DAD)),
        9: pickup('diamond', (0xFF80FF, 0xE000E0, 0xFF00FF)),
        10: pickup('up', (0x8080FF, 0x0000E0, 0x0000FF)),
        # 1 stun star, 2-6 shock wave, 7 small and 8 big orbit star; [4] is the shock wave
        11: sprite([(20, 20, 'diamond', 0xFFFFFF, (0, 0, 20, 20))]
                   + [(100, 40, 'oval', 0xFFFFFF - 0x101010 * k, (40 - 10 * k, 15 - 3 * k, 20 + 20 * k, 10 + 6 * k))
                      for k in range(5)]
                   + [(8, 8, 'diamond', 0xF0F0F0, (0, 0, 8, 8)), (14, 14, 'diamond', 0xFFFFFF, (0, 0, 14, 14))],
                   [(1, [1]), (1, [2, 3]), (1, [4, 5]), (1, [6]), (1, [2, 3, 4, 5, 6])]),
        # [1] falling in, [2] pushed out, [3] stuck, [4] wobbling
        12: sprite([(118, 96, 'rect', 0xD2B48C, (32, 50, 54, 41)), (118, 96, 'rect', 0xC4A478, (36, 50, 46, 41)),
                    (118, 96, 'oval', 0xE0C8A0, (30, 48, 58, 45))],
                   [(2, [1]), (2, [1, 1]), (2, [1, 2]), (2, [1]), (2, [1, 2, 1, 3])]),
        13: sprite([(100, 12, 'rect', 0x00C000, (0, 0, 100, 12))]),
        14: sprite([(s, s, 'oval', 0xD3D3D3 - 0x080808 * k, (0, 0, s, s)) for k, s in enumerate((16, 14, 12, 10, 8, 6))]),
        15: sprite([(s, s, 'diamond', 0xFFD700 - 0x080800 * k, (0, 0, s, s))
                    for k, s in enumerate((16, 15, 14, 13, 12, 11, 10, 9))]),
        16: sprite([(14, 14, 'oval', 0xFFFF66, (0, 0, 14, 14))]),
    }
    package('game', [game[i] for i in range(1, 17)])
    package('txt', [language()] * 7)
    package('screen', [sprite([(6, 9, 'right', 0xFFFFFF, (0, 0, 6, 9)), (6, 9, 'left', 0xFFFFFF, (0, 0, 6, 9))])])
    package('dialog', [sprite([(60, 60, 'rect', 0xFFCC00, (20, 0, 20, 50)), (60, 60, 'diamond', 0xFF9900, (5, 5, 50, 50)),
                               (60, 60, 'rect', 0xFF6600, (0, 30, 60, 24))], [(1, [1, 2, 3])])])

    icons = ['outline', 'rect', 'cross', 'diamond', 'up', 'oval', 'right', 'left', 'down']
    car = [shape_bits(24, 12, s) for s in ('right', 'rect', 'right')]
    obstacle = [shape_bits(12, 12, s) for s in ('oval', 'diamond', 'oval')]
    crash = [shape_bits(24, 24, s) for s in ('cross', 'oval', 'diamond', 'cross', 'oval')]
    frogger = [shape_bits(24, 24, 'rect', (2, 24 - 6 * (k + 1), 20, 6 * (k + 1))) for k in range(4)]
    board = {
        '01': growing(3, 40, 40, 'rect'), '02': growing(3, 40, 40, 'diamond'), '03': growing(3, 40, 40, 'oval'),
        '05': growing(4, 60, 40, 'up'),
        '07': [shape_bits(13, 13, s) for s in icons],
        '08': [glyph_bits(g, 1) for g in range(11)],
        '09': [glyph_bits(g, 2) for g in range(10)],
        # 0-4 good animation (0-2 bad), 5 the bar, 6 the marker
        '10': growing(5, 40, 30, 'up') + [shape_bits(100, 6, 'rect'), shape_bits(10, 8, 'down')],
        # 0-2 car, 3-5 obstacle, 6 track, 7 finish line, 8 unused, 9-13 crash
        '11': car + obstacle + [shape_bits(127, 80, 'rails'), shape_bits(4, 80, 'rect'), shape_bits(4, 4, 'rect')] + crash,
        '12': growing(3, 50, 40, 'diamond'), '13': growing(3, 60, 40, 'rect'), '14': growing(3, 60, 50, 'cross'),
        '15': growing(3, 50, 50, 'oval'),
        # 0-3 the rising mole (3 fully up), 4 the crate
        '16': frogger + [shape_bits(12, 10, 'rect')],
        '17': [shape_bits(60, 20, 'rect')],
        '18': [shape_bits(100, 40, 'oval'), shape_bits(100, 40, 'rect')],
    }
    for name, frames in board.items():
        package(name, frames)


if __name__ == '__main__':
    main()
