#!/usr/bin/env python3
"""Writes the form files (.ui) from their text sources.

    python3 src/main/forms/mkforms.py

Each src/main/forms/<file>.txt becomes src/main/assets/GenericMidp2/zh_CN/<file>.ui, the binary
layout that UIPanel and Widget.load read (big-endian, strings as Java's writeUTF):
  form:   UTF form name, int container style, then the root widget (a composite)
  widget: UTF id, short x, y, width, height (800x480 layout units, relative to the parent),
          int style, int background colour, int text colour, UTF title, UTF background image
  composite: the widget's data, short child count, then per child a byte type and its data

Text source: '#' starts a comment line; the first line is `form <name> [style=...]`; then one
widget a line, nested by two spaces of indentation under a composite:
  <type> <id> <x> <y> <width> <height> [style=A|B|0x..] [bg=RRGGBB] [ft=RRGGBB] [title="..."] [image=name]
title takes \\n for a line break and \\" for a quote.
"""
import glob
import os
import re
import struct

HERE = os.path.dirname(os.path.abspath(__file__))
OUT = os.path.join(HERE, '..', 'assets', 'GenericMidp2', 'zh_CN')

# Composite.createWidget's codes; only 'composite' reads children (the detail panels read only their
# own properties).
TYPES = {'widget': 0, 'composite': 1, 'button': 2, 'label': 3, 'colorlabel': 4, 'grid': 5, 'list': 6,
         'progress': 7, 'progressrecharge': 8, 'text': 9, 'checkbox': 10, 'gameitem': 11, 'griditem': 12,
         'deitybeast': 13, 'fate': 14, 'dragonball': 15}

# Widget.STYLE_* flags (CLOSE: a tap closes the form)
STYLES = {'NONE': 0, 'BACKGROUND': 0x1, 'BORDER': 0x2, 'TITLE': 0x2, 'NORMAL': 0x3, '3DTITLE': 0x4,
          'HCENTER': 0x8, 'ANCHOR_RIGHT': 0x10, 'ANCHOR_TOP': 0x20, 'ANCHOR_BOTTOM': 0x40, 'CHECKED': 0x80,
          'IGNORE_EVENT': 0x100, 'INVISIBLE': 0x200, 'DROP_TARGET': 0x400, 'CLOSE': 0x800}

TOKEN = re.compile(r'(\w+)="((?:[^"\\]|\\.)*)"|(\S+)')


def utf(s):
    b = s.encode('utf-8')
    if '\0' in s or any(ord(c) > 0xFFFF for c in s):
        raise ValueError('character writeUTF writes differently: %r' % s)
    return struct.pack('>H', len(b)) + b


def style(v):
    n = 0
    for part in v.split('|'):
        n |= int(part, 0) if part[0].isdigit() else STYLES[part]
    return n


def parse_line(line, where):
    props = {'style': 0, 'bg': 0x2B1B0E, 'ft': 0xFFFFFF, 'title': '', 'image': ''}
    words = []
    for key, quoted, word in TOKEN.findall(line):
        if key:
            k, v = key, re.sub(r'\\(.)', lambda m: '\n' if m.group(1) == 'n' else m.group(1), quoted)
        elif '=' in word:
            k, v = word.split('=', 1)
        else:
            words.append(word)
            continue
        if k not in props:
            raise ValueError('%s: unknown property %s' % (where, k))
        props[k] = style(v) if k == 'style' else int(v, 16) if k in ('bg', 'ft') else v
    if len(words) != 6 or words[0] not in TYPES:
        raise ValueError('%s: want <type> <id> x y w h, got %r' % (where, line.strip()))
    kind, wid = words[0], words[1]
    return kind, wid, [int(w) for w in words[2:]], props


def widget_bytes(node):
    kind, wid, (x, y, w, h), p, children = node
    data = utf(wid) + struct.pack('>hhhhiii', x, y, w, h, p['style'], p['bg'], p['ft'])
    data += utf(p['title']) + utf(p['image'])
    if kind == 'composite':
        data += struct.pack('>h', len(children))
        for child in children:
            data += struct.pack('>b', TYPES[child[0]]) + widget_bytes(child)
    elif children:
        raise ValueError('%s %s: only a composite holds children' % (kind, wid))
    return data


def compile_form(path):
    lines = [(i + 1, l.rstrip('\n')) for i, l in enumerate(open(path, encoding='utf-8'))
             if l.strip() and not l.lstrip().startswith('#')]
    head = lines[0][1].split()
    if head[0] != 'form':
        raise ValueError('%s: first line must be "form <name>"' % path)
    form_style = style(head[2].split('=', 1)[1]) if len(head) > 2 else 0
    root, stack = None, []  # stack of (indent, node)
    for n, line in lines[1:]:
        indent = len(line) - len(line.lstrip(' '))
        kind, wid, bound, props = parse_line(line, '%s:%d' % (path, n))
        node = (kind, wid, bound, props, [])
        while stack and stack[-1][0] >= indent:
            stack.pop()
        if stack:
            stack[-1][1][4].append(node)
        elif root is None:
            root = node
        else:
            raise ValueError('%s:%d: a second root widget' % (path, n))
        stack.append((indent, node))
    if root is None or root[0] != 'composite':
        raise ValueError('%s: the root must be a composite' % path)
    return utf(head[1]) + struct.pack('>i', form_style) + widget_bytes(root)


def main():
    os.makedirs(OUT, exist_ok=True)
    for src in sorted(glob.glob(os.path.join(HERE, '*.txt'))):
        name = os.path.splitext(os.path.basename(src))[0] + '.ui'
        with open(os.path.join(OUT, name), 'wb') as f:
            f.write(compile_form(src))
        print('wrote', name)


if __name__ == '__main__':
    main()
