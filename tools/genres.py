#!/usr/bin/env python3
"""Writes the missing Android resources (src/main/res, src/main/assets) from the R.* references
in the Java sources (src/main/java and stubs/android).

Usage: python3 tools/genres.py [project_dir]      (project_dir defaults to this file's ../)

Additive and idempotent: an existing layout, anim, image or asset file is never overwritten, and
values/*.xml only get the names they lack. Prints what it wrote and notes on what it could not place
(including existing layouts that lack ids the code looks up in them: delete such a file to regenerate).
A page the code loads from file:///android_asset/ under a non-ASCII name goes to src/main/assets-utf8/,
because aapt -A refuses such names.
"""
import colorsys, hashlib, os, re, struct, sys, zlib

ROOT = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else os.path.join(os.path.dirname(__file__), '..'))
RES = os.path.join(ROOT, 'src/main/res')
ASSETS = os.path.join(ROOT, 'src/main/assets')
SRC_DIRS = [os.path.join(ROOT, 'src/main/java'), os.path.join(ROOT, 'stubs/android')]
ANDROID_NS = 'xmlns:android="http://schemas.android.com/apk/res/android"'

# Framework view classes: simple name -> (package, superclass); abstract ones map to a concrete pick.
FRAMEWORK = {
    'View': ('android.view', None), 'ViewGroup': ('android.view', 'View'), 'SurfaceView': ('android.view', 'View'),
    'TextView': ('android.widget', 'View'), 'EditText': ('android.widget', 'TextView'),
    'AutoCompleteTextView': ('android.widget', 'EditText'), 'Button': ('android.widget', 'TextView'),
    'CompoundButton': ('android.widget', 'Button'), 'CheckBox': ('android.widget', 'CompoundButton'),
    'RadioButton': ('android.widget', 'CompoundButton'), 'ToggleButton': ('android.widget', 'CompoundButton'),
    'Switch': ('android.widget', 'CompoundButton'), 'CheckedTextView': ('android.widget', 'TextView'),
    'ImageView': ('android.widget', 'View'), 'ImageButton': ('android.widget', 'ImageView'),
    'ProgressBar': ('android.widget', 'View'), 'AbsSeekBar': ('android.widget', 'ProgressBar'),
    'SeekBar': ('android.widget', 'AbsSeekBar'), 'RatingBar': ('android.widget', 'AbsSeekBar'),
    'LinearLayout': ('android.widget', 'ViewGroup'), 'RelativeLayout': ('android.widget', 'ViewGroup'),
    'FrameLayout': ('android.widget', 'ViewGroup'), 'RadioGroup': ('android.widget', 'LinearLayout'),
    'TableLayout': ('android.widget', 'LinearLayout'), 'TableRow': ('android.widget', 'LinearLayout'),
    'ScrollView': ('android.widget', 'FrameLayout'), 'HorizontalScrollView': ('android.widget', 'FrameLayout'),
    'AdapterView': ('android.widget', 'ViewGroup'), 'AbsListView': ('android.widget', 'AdapterView'),
    'ListView': ('android.widget', 'AbsListView'), 'GridView': ('android.widget', 'AbsListView'),
    'ExpandableListView': ('android.widget', 'ListView'), 'AbsSpinner': ('android.widget', 'AdapterView'),
    'Spinner': ('android.widget', 'AbsSpinner'), 'WebView': ('android.webkit', 'ViewGroup'),
    'VideoView': ('android.widget', 'SurfaceView'),
}
ABSTRACT = {'ViewGroup': 'LinearLayout', 'AdapterView': 'ListView', 'AbsListView': 'ListView',
            'CompoundButton': 'CheckBox', 'AbsSeekBar': 'SeekBar', 'AbsSpinner': 'Spinner'}
OUTSIDE = {'android.support.v4.view.ViewPager': 'ViewGroup', 'androidx.viewpager.widget.ViewPager': 'ViewGroup',
           'com.amap.api.maps.MapView': 'FrameLayout', 'com.amap.api.maps.TextureMapView': 'FrameLayout'}
FILL = ('ListView', 'GridView', 'WebView', 'MapView', 'ViewPager')  # class-name endings that fill
# what a call on an uncast view needs it to be
CALL_TYPES = [('TextView', r'set(Text|TextColor|TextSize|Hint)|getText|getPaint'),
              ('ImageView', r'setImage(Resource|Bitmap|Drawable|URI)'), ('ListView', r'setAdapter|setOnItemClickListener'),
              ('CheckBox', r'setChecked|isChecked'), ('WebView', r'loadUrl|getSettings'),
              ('LinearLayout', r'addView|removeAllViews|getChildAt|getChildCount')]
NOISE = {'text', 'textview', 'view', 'tv', 'txt', 'btn', 'button', 'layout', 'img', 'image', 'imageview', 'iv', 'edit'}


def strip_java(src):
    """Comments and string contents removed (positions kept), strings returned separately."""
    out, strings, i, n = [], [], 0, len(src)
    while i < n:
        c = src[i]
        if src.startswith('//', i):
            j = src.find('\n', i); j = n if j < 0 else j
            out.append(' ' * (j - i)); i = j
        elif src.startswith('/*', i):
            j = src.find('*/', i + 2); j = n if j < 0 else j + 2
            out.append(re.sub(r'[^\n]', ' ', src[i:j])); i = j
        elif c in '"\'':
            j = i + 1
            while j < n and src[j] != c:
                j += 2 if src[j] == '\\' else 1
            strings.append(src[i + 1:j])
            out.append(c + ' ' * (j - i - 1) + c); i = j + 1
        else:
            out.append(c); i += 1
    return ''.join(out), strings


class JFile:
    def __init__(self, path):
        self.path = path
        self.text, self.strings = strip_java(open(path, encoding='utf-8', errors='replace').read())
        m = re.search(r'^\s*package\s+([\w.]+)\s*;', self.text, re.M)
        self.pkg = m.group(1) if m else ''
        self.imports = dict((i.split('.')[-1], i) for i in re.findall(r'^\s*import\s+([\w.]+)\s*;', self.text, re.M))
        self.classes = re.findall(r'\b(abstract\s+)?class\s+(\w+)(?:<[^>]*>)?\s+extends\s+([\w.]+)', self.text)


def walk_sources():
    files = []
    for d in SRC_DIRS:
        for base, _, names in os.walk(d):
            files += [os.path.join(base, f) for f in names if f.endswith('.java')]
    return [JFile(p) for p in sorted(files)]


class Types:
    """View class hierarchy: framework table plus the classes found in the scanned sources."""
    def __init__(self, jfiles):
        self.sup, self.abstract = {}, set()
        for s, (pkg, sup) in FRAMEWORK.items():
            self.sup[self.fq(s)] = self.fq(sup) if sup else None
        for fq, s in OUTSIDE.items():
            self.sup[fq] = self.fq(s)
        self.local = {}
        for jf in jfiles:
            for ab, name, _ in jf.classes:
                self.local[name] = jf.pkg + '.' + name
        for jf in jfiles:
            for ab, name, sup in jf.classes:
                fq = jf.pkg + '.' + name
                self.sup[fq] = self.resolve(sup, jf)
                if ab:
                    self.abstract.add(fq)

    @staticmethod
    def fq(simple):
        return FRAMEWORK[simple][0] + '.' + simple if simple in FRAMEWORK else simple

    def resolve(self, name, jf):
        if '.' in name and name[0].islower():
            return name
        name = name.split('.')[-1] if '.' in name else name
        if name in jf.imports:
            return jf.imports[name]
        if name in FRAMEWORK:
            return self.fq(name)
        return self.local.get(name, jf.pkg + '.' + name)

    def chain(self, fq):
        out = []
        while fq and fq not in out:
            out.append(fq); fq = self.sup.get(fq)
        return out

    def isa(self, fq, simple):
        return self.fq(simple) in self.chain(fq)

    def merge(self, a, b):
        if a is None or a == b: return b
        if b is None: return a
        if a in self.chain(b): return b
        if b in self.chain(a): return a
        return None  # unrelated

    def concrete(self, fq):
        simple = fq.split('.')[-1]
        if fq == self.fq(simple) and simple in ABSTRACT:
            return self.fq(ABSTRACT[simple])
        if fq in self.abstract:  # an abstract own class: its nearest concrete framework parent
            for c in self.chain(fq):
                s = c.split('.')[-1]
                if c == self.fq(s) and s in FRAMEWORK:
                    return self.fq(ABSTRACT.get(s, s))
        return fq

    @staticmethod
    def tag(fq):
        pkg, _, s = fq.rpartition('.')
        return s if pkg in ('android.widget', 'android.view', 'android.webkit') else fq


class Node:
    def __init__(self, vid, order):
        self.id, self.order, self.types, self.parent, self.calls, self.children = vid, order, [], None, set(), []
        self.fq = self.text = None


def analyse(jfiles, types, notes):
    layouts = {}    # name -> {'nodes': {id: Node}, 'root_type': fq|None, 'root_id': id|None}
    order = [0]

    def lay(name):
        return layouts.setdefault(name, {'nodes': {}, 'root_type': None, 'root_id': None})

    def node(L, vid):
        nodes = lay(L)['nodes']
        if vid not in nodes:
            order[0] += 1; nodes[vid] = Node(vid, order[0])
        return nodes[vid]

    for jf in jfiles:
        t = jf.text
        binds = []  # (pos, var, (layout, id|None))
        content = []  # (pos, layout)
        for m in re.finditer(r'R\.layout\.(\w+)', t):
            L = m.group(1); lay(L)
            pre = t[max(0, m.start() - 300):m.start()]
            call = re.search(r'(?:\b([\w.]+)\s*=\s*)?(?:\(\s*([\w.]+)\s*\)\s*)?[\w.()\s]*?\binflate\s*\(\s*(?:[\w.()]+\s*,\s*)?$', pre)
            post = t[m.end():m.end() + 40]
            if call:
                if call.group(2) and not call.group(2).endswith('Inflater'):
                    rt = types.resolve(call.group(2), jf)
                    lay(L)['root_type'] = types.merge(lay(L)['root_type'], rt) or rt
                if call.group(1):
                    binds.append((m.start(), call.group(1).split('.')[-1], (L, None)))
                if re.match(r'\s*,\s*this\b', post):
                    content.append((m.start(), L))
            elif re.search(r'(?<![\w.])(this\s*\.\s*)?setContentView\s*\(\s*$', pre):
                content.append((m.start(), L))
        for m in re.finditer(r'\b(\w+)\s*\.\s*setContentView\s*\(\s*R\.layout\.(\w+)', t):
            if m.group(1) != 'this':  # a dialog given a layout
                binds.append((m.start(), m.group(1), (m.group(2), None)))
        for m in re.finditer(r'(?<![\w.])(?:this\s*\.\s*)?setContentView\s*\(\s*(\w+)\s*\)', t):
            b = [x for x in binds if x[1] == m.group(1) and x[0] < m.start()]
            if b and b[-1][2][1] is None:
                content.append((m.start(), b[-1][2][0]))

        def bound(var, pos):
            cand = [b for b in binds if b[1] == var]
            before = [b for b in cand if b[0] < pos]
            return (before[-1] if before else (cand[0] if cand else None))

        for m in re.finditer(r'findViewById\s*\(\s*R\.id\.(\w+)\s*\)', t):
            vid, pre = m.group(1), t[max(0, m.start() - 300):m.start()]
            r = re.search(r'((?:[\w]+(?:\s*\(\s*\))?\s*\.\s*)*)$', pre)
            rec = re.sub(r'\s+', '', r.group(1)).rstrip('.')
            pre = pre[:r.start()]
            c = re.search(r'\(\s*([A-Z][\w.]*)\s*\)\s*$', pre)
            cast = c.group(1) if c else None
            if c: pre = pre[:c.start()]
            a = re.search(r'([\w.]+)\s*=\s*\(?\s*$', pre)
            lhs = a.group(1).split('.')[-1] if a and not pre.rstrip().endswith('==') else None
            rec = re.sub(r'^(\w+\.)?this\.?', '', rec)
            ctx = None
            if rec in ('', 'getWindow()', 'getActivity()'):
                if content:
                    before = [x for x in content if x[0] < m.start()]
                    ctx = ((before or content)[-1][1], None)
            elif rec == 'getView()' or re.match(r'^[\w.]+$', rec):
                b = bound(rec.split('.')[-1] if rec != 'getView()' else 'view', m.start())
                ctx = b[2] if b else None
            if ctx is None:
                notes.append('unplaced lookup R.id.%s (receiver %r) in %s' % (vid, rec or 'this', os.path.relpath(jf.path, ROOT)))
                continue
            L, parent = ctx
            n = node(L, vid)
            if parent and parent != vid:
                if n.parent and n.parent != parent:
                    notes.append('%s: R.id.%s found under both %s and %s; kept %s' % (L, vid, n.parent, parent, n.parent))
                else:
                    n.parent = parent
            if cast and cast != 'View':
                n.types.append(types.resolve(cast, jf))
            tail = t[m.end():m.end() + 60]
            chained = re.match(r'\s*\)\s*\.\s*(\w+)', tail)
            if chained: n.calls.add(chained.group(1))
            if lhs:
                binds.append((m.start(), lhs, (L, vid)))
                n.calls.update(re.findall(r'\b%s\s*\.\s*(\w+)\s*\(' % re.escape(lhs), t))
                if re.search(r'\bdisplayImage\s*\([^;]*\b%s\b' % re.escape(lhs), t): n.calls.add('setImageBitmap')
                if re.search(r'\b\w+\s*\.\s*setContentView\s*\(\s*%s\b' % re.escape(lhs), t) or \
                        re.search(r'new\s+PopupWindow\s*\(\s*%s\b' % re.escape(lhs), t):
                    if lay(L)['root_id'] not in (None, vid):
                        notes.append('%s: two roots %s/%s' % (L, lay(L)['root_id'], vid))
                    lay(L)['root_id'] = lay(L)['root_id'] or vid
                d = re.search(r'\b([A-Z]\w*)(?:<[^>]*>)?\s+%s\s*[;=,)]' % re.escape(lhs), t)
                if d and d.group(1) not in ('View', 'R') and not cast:
                    n.types.append(types.resolve(d.group(1), jf))
    return layouts


def build_tree(L, info, types, notes):
    nodes = info['nodes']
    for n in nodes.values():  # resolve the element class of each view
        fq = None
        for t in n.types:
            m = types.merge(fq, t)
            if m is None:
                notes.append('%s: R.id.%s cast to both %s and %s; kept %s' % (L, n.id, fq, t, fq))
            else:
                fq = m
        if fq is None:
            for simple, pat in CALL_TYPES:
                if any(re.fullmatch(pat, c) for c in n.calls):
                    fq = types.fq(simple); break
            if fq is None and 'setOnClickListener' in n.calls:
                fq = types.fq('TextView')
        n.fq = types.concrete(fq) if fq else None
    for n in nodes.values():  # drop parents that are unknown, cyclic or the root
        p, seen = n.parent, {n.id}
        while p:
            if p in seen or p not in nodes:
                n.parent = None
                break
            seen.add(p); p = nodes[p].parent
        if n.parent == info['root_id']:
            n.parent = None
    for n in list(nodes.values()):
        if n.parent:
            pn = nodes[n.parent]
            if pn.fq is None or pn.fq == types.fq('View'):
                pn.fq = types.fq('LinearLayout')
            elif not types.isa(pn.fq, 'ViewGroup') or types.isa(pn.fq, 'AdapterView'):
                notes.append('%s: %s (%s) cannot hold %s; made it a sibling' % (L, pn.id, pn.fq, n.id))
                n.parent = pn.parent
    for n in sorted(nodes.values(), key=lambda x: x.order):
        if n.parent:
            nodes[n.parent].children.append(n)
    root_id = info['root_id']
    top = [n for n in sorted(nodes.values(), key=lambda x: x.order) if not n.parent and n.id != root_id]
    if root_id:
        root = nodes[root_id]
        if root.fq is None or root.fq == types.fq('View'): root.fq = types.fq('LinearLayout')
        root.children = top + [c for c in root.children if c not in top]
    else:
        root = Node(None, 0); root.children = top
        root.fq = types.concrete(info['root_type']) if info['root_type'] else types.fq('LinearLayout')
    return root


def label(vid):
    words = [w for w in vid.split('_') if w]
    good = [w for w in words if w.lower() not in NOISE and not w.isdigit()] or words
    return ' '.join(good[-2:]) if len(good[-1]) <= 3 and len(good) > 1 else good[-1]


def mipmap_for(vid, mipmaps):
    """A mipmap named like the view (ic_ prefix, state word and one extra id word aside); plain or
    off/close variant first."""
    core = [w for w in vid.lower().split('_') if w not in NOISE and w not in ('ic', 'status')]
    best = None
    for mm in sorted(mipmaps):
        state, base = split_state(mm)
        bt = [w for w in base.lower().split('_') if w != 'ic']
        if bt and (bt == core or (len(core) > 2 and any(core[:i] + core[i + 1:] == bt for i in range(1, len(core) - 1)))):
            rank = (0, 2, 1)[state]
            if best is None or rank < best[0]:
                best = (rank, mm)
    return best[1] if best else None


def render(node, types, mipmaps, clickable, depth, parent_fq, out):
    fq = node.fq or types.fq('View')
    tag, ind = types.tag(fq), '    ' * depth
    fill = any(types.isa(fq, f) or fq.endswith(f) for f in FILL)
    click = node.id in clickable or 'setOnClickListener' in node.calls
    attrs = []
    if node.id: attrs.append('android:id="@+id/%s"' % node.id)
    if depth == 0:
        w = h = 'match_parent' if types.isa(fq, 'ViewGroup') or fill else 'wrap_content'
    else:
        w, h = ('match_parent', 'match_parent') if fill else ('wrap_content', 'wrap_content')
        if fill and parent_fq and types.isa(parent_fq, 'LinearLayout') and not types.isa(parent_fq, 'RadioGroup'):
            h = '0dp'
    attrs += ['android:layout_width="%s"' % w, 'android:layout_height="%s"' % h]
    if h == '0dp': attrs.append('android:layout_weight="1"')
    if types.isa(fq, 'LinearLayout'):
        attrs.append('android:orientation="%s"' % ('horizontal' if types.isa(fq, 'RadioGroup') else 'vertical'))
    if node.id and types.isa(fq, 'TextView') and ('setText' not in node.calls or click or types.isa(fq, 'EditText')):
        attrs.append('android:%s="%s"' % ('hint' if types.isa(fq, 'EditText') else 'text', label(node.id)))
    if node.id and types.isa(fq, 'ImageView') and not any(c.startswith(('setImage', 'setBackground')) for c in node.calls):
        mm = mipmap_for(node.id, mipmaps)
        if mm: attrs.append('android:src="@mipmap/%s"' % mm)
    kids = node.children
    if not kids and click and types.isa(fq, 'ViewGroup') and not types.isa(fq, 'AdapterView'):
        kids = [Node(None, 0)]  # an empty tappable layout gets a word to show
        kids[0].fq, kids[0].calls, kids[0].text = types.fq('TextView'), set(), label(node.id)
    if node.text:
        attrs.append('android:text="%s"' % node.text)
    if len(kids) > 1 and ('ScrollView' in fq or types.isa(fq, 'ScrollView') or types.isa(fq, 'HorizontalScrollView')):
        wrap = Node(None, 0); wrap.fq = types.fq('LinearLayout'); wrap.children = kids; kids = [wrap]
    sep = '\n' + ind + '    '
    head = ind + '<' + tag + (' ' + ANDROID_NS if depth == 0 else '') + sep + sep.join(attrs)
    if not kids:
        out.append(head + ' />')
        return
    out.append(head + '>')
    for k in kids:
        out.append('')
        render(k, types, mipmaps, clickable, depth + 1, fq, out)
    out.append(ind + '</%s>' % tag)


# ---- values ----------------------------------------------------------------------------------
STRINGS = {'network_error': '网络不可用，请检查网络', 'create_gesture_default': '请绘制手势密码',
           'create_gesture_correct': '请再次绘制手势密码', 'create_gesture_less_error': '至少连接4个点，请重新绘制',
           'create_gesture_confirm_error': '与上次绘制不一致，请重新绘制', 'create_gesture_confirm_correct': '手势密码设置成功',
           'gesture_error': '手势密码错误，请重试'}
# colours whose names carry no value; chosen from how the code uses them (all are text colours on light screens)
COLORS = {'coal_b0': '#333333', 'coal_b2': '#999999', 'coal_b11': '#666666', 'coal_b16': '#E53935',
          'coal_b25': '#E53935', 'coal_b26': '#C77C00', 'coal_b27': '#2E7D32', 'coal_b28': '#1E63C8',
          'coal_b46': '#1E63C8', 'coal_b47': '#DDDDDD', 'coal_b48': '#2E7D32', 'coal_b51': '#DDDDDD',
          'coal_b52': '#1E63C8', 'coal_b53': '#1E63C8', 'coal_b54': '#E08A00', 'sirun_b1': '#333333',
          'sirun_b22': '#2E7D32'}
NAMED = {'white': '#FFFFFF', 'wihti': '#FFFFFF', 'black': '#000000', 'red': '#E53935', 'green': '#2E7D32',
         'blue': '#1E63C8', 'yellow': '#C77C00', 'grey': '#999999', 'gray': '#999999', 'orange': '#E08A00'}


def color_value(name):
    if name in COLORS: return COLORS[name]
    m = re.search(r'(?:^|_)([0-9a-fA-F]{6}|[0-9a-fA-F]{8})$', name)
    if m: return '#' + m.group(1).upper()
    for w in name.split('_'):
        if w in NAMED: return NAMED[w]
    r, g, b = colorsys.hls_to_rgb(hue(name), 0.3, 0.4)
    return '#%02X%02X%02X' % (int(r * 255), int(g * 255), int(b * 255))


def style_xml(name):
    if 'dialog' in name:
        return ('    <style name="%s" parent="@android:style/Theme.Dialog">\n'
                '        <item name="android:windowNoTitle">true</item>\n    </style>' % name)
    return '    <style name="%s" parent="@android:style/Theme" />' % name


def anim_xml(name):
    head = '<?xml version="1.0" encoding="utf-8"?>\n'
    if 'translate' in name:
        frm, to = ('100%p', '0') if name.endswith('_in') else ('0', '100%p')
        return head + ('<translate %s\n    android:duration="300"\n    android:fromYDelta="%s"\n'
                       '    android:toYDelta="%s" />\n' % (ANDROID_NS, frm, to))
    frm, to = ('1.0', '0.0') if name.endswith('_out') else ('0.0', '1.0')
    return head + '<alpha %s\n    android:duration="300"\n    android:fromAlpha="%s"\n    android:toAlpha="%s" />\n' % (ANDROID_NS, frm, to)


def existing_names(kind):
    names = set()
    vdir = os.path.join(RES, 'values')
    for f in sorted(os.listdir(vdir)) if os.path.isdir(vdir) else []:
        if f.endswith('.xml'):
            x = open(os.path.join(vdir, f), encoding='utf-8').read()
            names.update(re.findall(r'<%s\s+name="(\w+)"' % kind, x))
            names.update(re.findall(r'<item\s+type="%s"\s+name="(\w+)"' % kind, x))
            names.update(re.findall(r'<item\s+name="(\w+)"\s+type="%s"' % kind, x))
    return names


def add_values(fname, lines, written):
    if not lines: return
    path = os.path.join(RES, 'values', fname)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    body = open(path, encoding='utf-8').read() if os.path.exists(path) else \
        '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n</resources>\n'
    i = body.rindex('</resources>')
    open(path, 'w', encoding='utf-8').write(body[:i] + ''.join(l + '\n' for l in lines) + body[i:])
    written.append('%s (+%d)' % (os.path.relpath(path, ROOT), len(lines)))


# ---- images ----------------------------------------------------------------------------------
ACTIVE = ('select', 'selected', 'sel', 'press', 'pressed', 'on', 'checked', 'check', 'focus', 'focused', 'open')
INACTIVE = ('off', 'close', 'unselected', 'unselect', 'uncheck', 'unchecked', 'normal', 'nor')
COLOR_WORDS = {'red': 0.0, 'yellow': 0.13, 'green': 0.33, 'blue': 0.6}


def hue(s):
    return int(hashlib.md5(s.encode()).hexdigest()[:6], 16) / float(0xFFFFFF)


def split_state(name):
    """(0 plain | 1 on/open/selected... | 2 off/close/un..., base name without the state word)"""
    words = name.split('_')
    last = words[-1].rstrip('0123456789')
    for state, group in ((1, ACTIVE), (2, INACTIVE)):
        for suf in sorted(group, key=len, reverse=True):
            if last == suf:
                return state, '_'.join(words[:-1])
            if last.endswith(suf) and len(last) > len(suf) + 2:
                return state, '_'.join(words[:-1] + [last[:-len(suf)]])
    if last.startswith('un') and len(last) > 4:
        return 2, '_'.join(words[:-1] + [last[2:]])
    return 0, name


def image_rgb(name, names):
    state, base = split_state(name)
    h = hue(base)
    last = name.split('_')[-1]
    if last in COLOR_WORDS:
        h = COLOR_WORDS[last]
    elif state:
        h = (h + state / 3.0) % 1.0
    else:  # keep a plain image apart from a red/blue/... twin
        for w, ch in COLOR_WORDS.items():
            if name + '_' + w in names and min(abs(h - ch), 1 - abs(h - ch)) < 0.12:
                h = (h + 0.5) % 1.0
    r, g, b = colorsys.hls_to_rgb(h, 0.40, 0.60)
    return int(r * 255), int(g * 255), int(b * 255)


def png(size, rgb):
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)
    raw = b''.join(b'\x00' + bytes(rgb) * size for _ in range(size))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


def image_exists(kind, name):
    for d in os.listdir(RES) if os.path.isdir(RES) else []:
        if d == kind or d.startswith(kind + '-'):
            for ext in ('.png', '.jpg', '.gif', '.webp', '.xml', '.9.png'):
                if os.path.exists(os.path.join(RES, d, name + ext)): return True
    return False


def main():
    notes, written = [], []
    jfiles = walk_sources()
    types = Types(jfiles)
    refs = {}
    for jf in jfiles:
        for kind, name in re.findall(r'(?<![\w.])R\s*\.\s*(\w+)\s*\.\s*(\w+)', jf.text):
            refs.setdefault(kind, set()).add(name)
    refs.setdefault('mipmap', set()).add('ic_launcher')
    for kind in sorted(refs):
        if kind not in ('layout', 'id', 'string', 'color', 'style', 'anim', 'mipmap', 'drawable'):
            notes.append('R.%s.* not generated: %s' % (kind, ', '.join(sorted(refs[kind]))))

    # images
    for kind, folder in (('mipmap', 'mipmap-xxhdpi'), ('drawable', 'drawable')):
        for name in sorted(refs.get(kind, ())):
            if not image_exists(kind, name):
                path = os.path.join(RES, folder, name + '.png')
                os.makedirs(os.path.dirname(path), exist_ok=True)
                open(path, 'wb').write(png(48 if name == 'ic_launcher' else 24, image_rgb(name, refs[kind])))
                written.append(os.path.relpath(path, ROOT))

    # layouts
    layouts = analyse(jfiles, types, notes)
    ldir = os.path.join(RES, 'layout')
    os.makedirs(ldir, exist_ok=True)
    mipmaps = refs.get('mipmap', set())
    clickable = set()
    for jf in jfiles:
        clickable.update(re.findall(r'(?:\bcase\s+|getId\s*\(\s*\)\s*==\s*)R\.id\.(\w+)', jf.text))
    for L in sorted(set(layouts) | refs.get('layout', set())):
        path = os.path.join(ldir, L + '.xml')
        if os.path.exists(path):
            have = set(re.findall(r'@\+id/(\w+)', open(path, encoding='utf-8').read()))
            lack = sorted(set(layouts.get(L, {'nodes': {}})['nodes']) - have)
            if lack:
                notes.append('existing %s lacks ids the code looks up in it (delete it to regenerate): %s'
                             % (os.path.relpath(path, ROOT), ', '.join(lack)))
            continue
        root = build_tree(L, layouts.get(L, {'nodes': {}, 'root_type': None, 'root_id': None}), types, notes)
        out = ['<?xml version="1.0" encoding="utf-8"?>']
        render(root, types, mipmaps, clickable, 0, None, out)
        open(path, 'w', encoding='utf-8').write('\n'.join(out) + '\n')
        written.append(os.path.relpath(path, ROOT))

    # ids not in any layout
    defined = set()
    for d in sorted(os.listdir(RES)):
        if d.startswith('layout') or d.startswith('menu'):
            for f in sorted(os.listdir(os.path.join(RES, d))):
                defined.update(re.findall(r'@\+id/(\w+)', open(os.path.join(RES, d, f), encoding='utf-8').read()))
    defined |= existing_names('id')
    add_values('ids.xml', ['    <item name="%s" type="id" />' % i for i in sorted(refs.get('id', set()) - defined)], written)
    have = existing_names('string')
    add_values('strings.xml', ['    <string name="%s">%s</string>' % (s, STRINGS.get(s, s.replace('_', ' ')))
                               for s in sorted(refs.get('string', set()) - have)], written)
    have = existing_names('color')
    add_values('colors.xml', ['    <color name="%s">%s</color>' % (c, color_value(c))
                              for c in sorted(refs.get('color', set()) - have)], written)
    have = existing_names('style')
    add_values('styles.xml', [style_xml(s) for s in sorted(refs.get('style', set()) - have)], written)
    for a in sorted(refs.get('anim', ())):
        path = os.path.join(RES, 'anim', a + '.xml')
        if not os.path.exists(path):
            os.makedirs(os.path.dirname(path), exist_ok=True)
            open(path, 'w', encoding='utf-8').write(anim_xml(a))
            written.append(os.path.relpath(path, ROOT))

    # bundled pages the code loads from file:///android_asset/; Debian's aapt refuses non-ASCII
    # asset names, so those go to src/main/assets-utf8/ for the build to add to the package itself
    for jf in jfiles:
        for s in jf.strings:
            m = re.match(r'file:///android_asset/(.+)$', s)
            if not m: continue
            name = m.group(1)
            path = os.path.join(ASSETS if name.isascii() else ASSETS + '-utf8', name)
            if os.path.exists(path) or os.path.exists(os.path.join(ASSETS, name)): continue
            title = re.sub(r'[-_]?\d{8}$', '', os.path.splitext(os.path.basename(name))[0])
            os.makedirs(os.path.dirname(path), exist_ok=True)
            open(path, 'w', encoding='utf-8').write(
                '<!DOCTYPE html>\n<html>\n<head>\n<meta charset="utf-8">\n<title>%s</title>\n</head>\n'
                '<body>\n<h1>%s</h1>\n</body>\n</html>\n' % (title, title))
            written.append(os.path.relpath(path, ROOT))
            if not name.isascii():
                notes.append('asset %s has a non-ASCII name that aapt -A rejects; written to %s'
                             % (name, os.path.relpath(path, ROOT)))

    if not (os.path.isdir(ASSETS) and os.listdir(ASSETS)):  # keep the folder aapt -A needs in git
        os.makedirs(ASSETS, exist_ok=True)
        open(os.path.join(ASSETS, '.gitkeep'), 'w').close()
        written.append(os.path.relpath(os.path.join(ASSETS, '.gitkeep'), ROOT))

    for w in written:
        print('wrote', w)
    print('%d files written' % len(written))
    for n in notes:
        print('note:', n)


if __name__ == '__main__':
    main()
