#!/usr/bin/env python3
"""Writes a placeholder PNG: one solid colour. usage: png.py out.png WIDTH HEIGHT RRGGBB[AA]"""
import struct, sys, zlib

def png(path, w, h, rgba):
    row = b'\0' + bytes(rgba) * w
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    with open(path, 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(row * h, 9)) + chunk(b'IEND', b''))

if __name__ == '__main__':
    c = sys.argv[4]
    png(sys.argv[1], int(sys.argv[2]), int(sys.argv[3]), [int(c[i:i + 2], 16) for i in range(0, len(c), 2)] + ([255] if len(c) == 6 else []))
