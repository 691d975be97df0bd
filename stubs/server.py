#!/usr/bin/env python3
# Stand-in replacement server for the app's backend (for local runs and tests); not the real service.
# It answers every path in shared/API.md section 3 under /index.php/..., on http and https, from one
# in-memory state seeded from seed.json next to this file. Python 3 standard library only.
#
#   python3 stubs/server.py [--http-port 80] [--https-port 443] [--bind 127.0.0.1]
#
# At start it makes stubs/run/ with a self-signed cert.pem/key.pem for every host name the app uses
# and a Java trust store run/truststore.jks (password changeit), then prints a "ready" line.
# Extras: GET /__ping answers "ok"; POST (or GET) /__reset reloads seed.json and drops all sessions,
# uploads and changes. Images: /img/<name>.png is a solid PNG drawn from the name; uploads are
# served at /uploads/<n>.png.
# Session: login sets the cookie sid. A request with that cookie acts for its user (an unknown sid:
# nobody); a request without it acts for whoever logged in last (nobody before any login).
# Parameters: GET queries arrive without percent-encoding (raw UTF-8), so '+' stays '+' there; POST
# form bodies are decoded as usual ('+' is a space). Extra SIGN parameters are ignored.
import argparse, hashlib, html, json, os, re, secrets, shutil, ssl, struct, subprocess, sys, threading, time, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import unquote_to_bytes

HERE = os.path.dirname(os.path.abspath(__file__))
RUN = os.path.join(HERE, 'run')
SEED = os.path.join(HERE, 'seed.json')
HOSTS = ['app.example', 'api.example', 'api.sample-host.example', 'app.newsfeed.example',
         'app.sample.example', 'app.publisher.example', 'app.topics.example', 'app.newsapp.example',
         'app.service.example', 'app.newsite.example', 'app.portal.example']
BASE = 'http://app.publisher.example'
SEED_TIME = 1717228800  # 2024-06-01 08:00 UTC; seed rows get times counted from here
LOCK = threading.RLock()
S = {}  # the whole state; see reset()
ROUTES = {}


# ---------------------------------------------------------------- state

def img(x):
    return x if '://' in x else '%s/img/%s.png' % (BASE, x)


def stamp(t=None):
    if isinstance(t, str):
        return t
    return time.strftime('%Y-%m-%d %H:%M:%S', time.gmtime(time.time() if t is None else t))


def flag(b):
    return '1' if b else '0'


def text_of(h):
    return ' '.join(html.unescape(re.sub(r'<[^>]*>', ' ', h)).split())


def new_id(kind):
    S['seq'][kind] = S['seq'].get(kind, 0) + 1
    return S['seq'][kind]


def add_article(a, t):
    """Stores an article; a has topic_id, user_id, title, content (HTML unless simple), images."""
    aid = int(a.get('id') or 0) or new_id('article')
    S['seq']['article'] = max(S['seq'].get('article', 0), aid)
    imgs = [img(x) for x in a.get('images', [])]
    simple = str(a.get('simple', '0'))
    body = a.get('content', '')
    if simple != '1':
        body += ''.join('<p><img src="%s" data-echo="%s"></p>' % (u, u) for u in imgs)
    S['articles'][aid] = {'id': aid, 'topic_id': int(a['topic_id']), 'user_id': int(a['user_id']),
                          'title': a.get('title', ''), 'html': body, 'text': text_of(a.get('content', '')),
                          'images': imgs, 'simple': simple, 'top': str(a.get('top', '0')), 't': t}
    return aid


def add_comment(aid, uid, content, t):
    cid = new_id('comment')
    S['comments'][cid] = {'id': cid, 'article_id': aid, 'user_id': uid, 'content': content, 't': t}
    notify(uid, aid, 1, content, cid, t)
    return cid


def notify(actor, aid, tot, content='', ref=None, t=None, kind=2, to=None):
    """A message for the article's author (type 2), or a system message (type 0) to `to`."""
    a = S['articles'].get(aid)
    if kind == 2 and (not a or a['user_id'] == actor):
        return
    mid = new_id('message')
    S['messages'].append({'id': mid, 'to': to if kind == 0 else a['user_id'], 'type': kind, 'tot': tot,
                          'actor': actor, 'aid': aid, 'ref': ref or mid, 'content': content,
                          't': stamp(t)})


def reset():
    with LOCK, open(SEED, encoding='utf-8') as f:
        d = json.load(f)
        S.clear()
        S.update(seq={}, users={}, topics={}, articles={}, comments={}, diggs={}, favs={}, messages=[],
                 uploads={}, sessions={}, last=None, seed=d)
        for u in d['users']:
            S['users'][u['id']] = dict(u, avatar=img(u['avatar']))
            S['seq']['user'] = max(S['seq'].get('user', 0), u['id'])
        for tp in d['topics']:
            S['topics'][tp['id']] = dict(tp, image=img(tp['image']), t=stamp(SEED_TIME))
        for a in d['articles']:
            add_article(a, stamp(SEED_TIME + 3600 * a['id']))
        g = d.get('generate')
        for n in range(1, (g or {}).get('count', 0) + 1):
            aid = S['seq']['article'] + 1
            add_article({'id': aid, 'topic_id': g['topic_id'], 'user_id': g['users'][(n - 1) % len(g['users'])],
                         'title': g['title'].format(n=n), 'content': g['content'].format(n=n),
                         'images': [g['image'].format(n=n)]}, stamp(SEED_TIME + 3600 * aid))
        t = SEED_TIME + 3600 * (S['seq']['article'] + 1)
        for i, c in enumerate(d.get('comments', [])):
            add_comment(c['article_id'], c['user_id'], c['content'], stamp(t + 60 * i))
        for key, tot in (('favs', 2), ('diggs', 3)):
            for i, (uid, aid) in enumerate(d.get('favourites' if key == 'favs' else 'diggs', [])):
                S[key][(uid, aid)] = True
                notify(uid, aid, tot, t=t + (600 if key == 'favs' else 900) + 60 * i)
        for m in d.get('system_messages', []):
            notify(0, m.get('article_id', ''), 0, m['content'], t=t + 1200, kind=0, to=m['to'])


# ---------------------------------------------------------------- views

def user_info(u):
    return {k: str(u.get(k, '')) for k in ('id', 'username', 'nick', 'avatar', 'gender', 'vip_flag', 'vip_desc')}


def counts(aid):
    return (sum(1 for (_, a) in S['diggs'] if a == aid),
            sum(1 for c in S['comments'].values() if c['article_id'] == aid))


def item(a, viewer, detail=False):
    u = S['users'].get(a['user_id'], {})
    dc, cc = counts(a['id'])
    return {'id': str(a['id']), 'obj_id': str(a['id']), 'topic_id': str(a['topic_id']), 'title': a['title'],
            'content': a['html'] if detail else a['text'], 'top': a['top'], 'simple': a['simple'],
            'user_id': str(a['user_id']), 'gmt_create': a['t'], 'images': [{'url': x} for x in a['images']],
            'nick': u.get('nick', ''), 'avatar': u.get('avatar', ''), 'vip_flag': u.get('vip_flag', '0'),
            'vip_desc': u.get('vip_desc', ''), 'is_owner': flag(viewer is not None and viewer == a['user_id']),
            'digg': flag((viewer, a['id']) in S['diggs']), 'favourite': flag((viewer, a['id']) in S['favs']),
            'digg_count': dc, 'comment_count': cc, 'share_count': 0}


def topic_view(tp):
    n = sum(1 for a in S['articles'].values() if a['topic_id'] == tp['id'])
    return {'id': str(tp['id']), 'title': tp['title'], 'content': tp['content'], 'image': [{'url': tp['image']}],
            'open_talk': str(tp['open_talk']), 'gmt_create': tp['t'], 'article_count': str(n)}


def toint(v, default):
    try:
        return int(str(v).strip())
    except (TypeError, ValueError):
        return default


def page(rows, p):
    s, n = max(0, toint(p.get('s'), 0)), toint(p.get('n'), 20)
    n = n if n > 0 else 20
    return rows[s:s + n], s + n < len(rows)


def articles(pred=lambda a: True):
    """Articles matching pred, newest first."""
    return [a for _, a in sorted(S['articles'].items(), reverse=True) if pred(a)]


def listing(rows, p, viewer, **extra):
    got, more = page(rows, p)
    return dict({'rel': '0', 'msg': 'ok', 'items': [item(a, viewer) for a in got], 'has_more': more}, **extra)


def fail(msg, **extra):
    return dict({'rel': '1', 'msg': msg}, **extra)


def route(*names, login=False, empty=None):
    """Registers a handler f(p, viewer). login=True answers a failure without a session user."""
    def deco(f):
        def run(p, viewer):
            if login and viewer is None:
                return fail('not logged in', **(empty or {}))
            return f(p, viewer)
        for n in names:
            ROUTES[n] = run
        return f
    return deco


# ---------------------------------------------------------------- users and sessions

def start_session(u):
    sid = secrets.token_hex(16)
    S['sessions'][sid] = u['id']
    S['last'] = u['id']
    return {'rel': '0', 'msg': 'ok', 'info': user_info(u), '_cookie': sid}


@route('user/login')
def r_login(p, viewer):
    name, pw = p.get('username', ''), p.get('password', '')
    for u in S['users'].values():
        if name and pw and u['username'] == name and u.get('password') == pw:
            return start_session(u)
    return fail('wrong username or password')


@route('user/login_by_weixin')
def r_login_wx(p, viewer):
    code = p.get('code', '').strip()
    if not code:
        return fail('missing code')
    for u in S['users'].values():
        if u.get('weixin') == code:
            return start_session(u)
    uid = new_id('user')
    u = S['users'][uid] = {'id': uid, 'username': 'wx_' + code, 'password': '', 'nick': '微信用户%d' % uid,
                           'avatar': img('avatar-wx%d' % uid), 'gender': '0', 'vip_flag': '0', 'vip_desc': '',
                           'weixin': code}
    return start_session(u)


@route('user/info', login=True)
def r_info(p, viewer):
    return {'rel': '0', 'msg': 'ok', 'info': user_info(S['users'][viewer])}


@route('user/person')
def r_person(p, viewer):
    u = S['users'].get(toint(p.get('uid'), 0))
    return {'rel': '0', 'msg': 'ok', 'info': user_info(u)} if u else fail('no such user')


@route('user/article/list', 'user/digg/list')
def r_user_lists(p, viewer):
    uid = toint(p.get('uid'), 0)
    if uid not in S['users']:
        return fail('no such user', items=[])
    if p['_path'] == 'user/article/list':
        return listing(articles(lambda a: a['user_id'] == uid), p, viewer)
    return listing(marked('diggs', uid), p, viewer)


def marked(key, uid):
    """Articles digged or favoured by uid, the latest mark first."""
    return [S['articles'][a] for (u, a) in reversed(list(S[key])) if u == uid and a in S['articles']]


@route('mine/publish/article/list', login=True, empty={'items': []})
def r_mine_pub(p, viewer):
    return listing(articles(lambda a: a['user_id'] == viewer), p, viewer)


@route('mine/digg/article/list', login=True, empty={'items': []})
def r_mine_digg(p, viewer):
    return listing(marked('diggs', viewer), p, viewer)


@route('mine/favourite/article/list', login=True, empty={'items': []})
def r_mine_fav(p, viewer):
    return listing(marked('favs', viewer), p, viewer)


# ---------------------------------------------------------------- feeds, topics, articles

@route('home/list')
def r_home(p, viewer):
    d = S['seed']
    banners = [{'url': ('%s/index.php/h5/article/detail?id=%s' % (BASE, b['link_obj_id'])
                        if str(b['link_type']) == '2' else ''), 'image_url': img(b['image']),
                'link_type': str(b['link_type']), 'link_obj_id': str(b['link_obj_id']),
                'title': b['title'], 'subtitle': b.get('subtitle', '')} for b in d.get('banners', [])]
    weathers = [dict(w, img_url=img(w['img_url'])) for w in d.get('weathers', [])]
    return listing(articles(), p, viewer, banner=banners, weathers=weathers, rates=d.get('rates', []))


@route('discovery/topicList')
def r_discovery(p, viewer):
    got, more = page([S['topics'][k] for k in sorted(S['topics'])], p)
    return {'rel': '0', 'msg': 'ok', 'items': [topic_view(t) for t in got], 'has_more': more}


@route('community/topicList')
def r_community(p, viewer):
    hot = [topic_view(t) for k, t in sorted(S['topics'].items()) if t.get('hot')]
    open_ids = {k for k, t in S['topics'].items() if str(t['open_talk']) == '1'}
    return listing(articles(lambda a: a['topic_id'] in open_ids), p, viewer, hot_items=hot)


@route('article/list')
def r_article_list(p, viewer):
    tp = S['topics'].get(toint(p.get('topic_id'), 0))
    if not tp:
        return fail('no such topic', items=[])
    return listing(articles(lambda a: a['topic_id'] == tp['id']), p, viewer, topic=topic_view(tp))


@route('article/detail')
def r_detail(p, viewer):
    a = S['articles'].get(toint(p.get('id'), 0))
    return {'rel': '0', 'msg': 'ok', 'item': item(a, viewer, detail=True)} if a else fail('no such article')


@route('search/search')
def r_search(p, viewer):
    words = p.get('content', '').lower().split()
    if not words:
        return {'rel': '0', 'msg': 'ok', 'items': [], 'has_more': False}
    return listing(articles(lambda a: all(w in (a['title'] + ' ' + a['text']).lower() for w in words)), p, viewer)


def image_urls(v):
    try:
        got = json.loads(v) if v.strip() else []
    except ValueError:
        return [v.strip()] if '://' in v else []
    got = got if isinstance(got, list) else [got]
    return [x.get('url', '') if isinstance(x, dict) else str(x) for x in got if x]


@route('article/add', login=True)
def r_add(p, viewer):
    tp = S['topics'].get(toint(p.get('topic_id'), 0))
    content, imgs = p.get('content', ''), [u for u in image_urls(p.get('images', '')) if u]
    if not tp:
        return fail('no such topic')
    if str(tp['open_talk']) != '1':
        return fail('this topic is closed for posting')
    if not content.strip() and not imgs:
        return fail('empty article')
    body = '<p>%s</p>' % html.escape(content).replace('\n', '<br>')
    aid = add_article({'topic_id': tp['id'], 'user_id': viewer, 'title': p.get('title', ''), 'content': body,
                       'images': imgs, 'simple': '1'}, stamp())
    S['articles'][aid]['text'] = content
    return {'rel': '0', 'msg': 'ok', 'article_id': str(aid)}


@route('article/del', login=True)
def r_del(p, viewer):
    aid = toint(p.get('id'), 0)
    a = S['articles'].get(aid)
    if not a:
        return fail('no such article')
    if a['user_id'] != viewer:
        return fail('not your article')
    del S['articles'][aid]
    for key in ('diggs', 'favs'):
        S[key] = {k: v for k, v in S[key].items() if k[1] != aid}
    S['comments'] = {k: c for k, c in S['comments'].items() if c['article_id'] != aid}
    return {'rel': '0', 'msg': 'ok'}


# ---------------------------------------------------------------- comments, diggs, favourites, messages

@route('comment/list')
def r_comments(p, viewer):
    aid = toint(p.get('article_id'), 0)
    if aid not in S['articles']:
        return fail('no such article', items=[])
    rows = sorted((c for c in S['comments'].values() if c['article_id'] == aid), key=lambda c: -c['id'])
    got, more = page(rows, p)
    out = []
    for c in got:
        u = S['users'].get(c['user_id'], {})
        out.append({'id': str(c['id']), 'article_id': str(aid), 'content': c['content'],
                    'user_id': str(c['user_id']), 'gmt_create': c['t'], 'nick': u.get('nick', ''),
                    'avatar': u.get('avatar', ''), 'vip_flag': u.get('vip_flag', '0'),
                    'vip_desc': u.get('vip_desc', ''), 'is_owner': flag(c['user_id'] == viewer)})
    return {'rel': '0', 'msg': 'ok', 'items': out, 'has_more': more}


@route('comment/add', login=True)
def r_comment_add(p, viewer):
    aid, content = toint(p.get('article_id'), 0), p.get('content', '')
    if aid not in S['articles']:
        return fail('no such article')
    if not content.strip():
        return fail('empty comment')
    return {'rel': '0', 'msg': 'ok', 'comment_id': str(add_comment(aid, viewer, content, stamp()))}


@route('comment/del', login=True)
def r_comment_del(p, viewer):
    c = S['comments'].get(toint(p.get('id'), 0))
    if not c:
        return fail('no such comment')
    if c['user_id'] != viewer:
        return fail('not your comment')
    del S['comments'][c['id']]
    return {'rel': '0', 'msg': 'ok'}


def mark(key, tot, on, p, viewer):
    aid = toint(p.get('obj_id'), 0)
    if aid not in S['articles']:
        return fail('no such article')
    if ((viewer, aid) in S[key]) == on:
        return fail('already done')
    if on:
        S[key][(viewer, aid)] = True
        notify(viewer, aid, tot)
    else:
        del S[key][(viewer, aid)]
    return {'rel': '0', 'msg': 'ok'}


ROUTES['action/digg'] = lambda p, v: mark('diggs', 3, True, p, v) if v else fail('not logged in')
ROUTES['action/undigg'] = lambda p, v: mark('diggs', 3, False, p, v) if v else fail('not logged in')
ROUTES['action/article/favourite'] = lambda p, v: mark('favs', 2, True, p, v) if v else fail('not logged in')
ROUTES['action/article/unfavourite'] = lambda p, v: mark('favs', 2, False, p, v) if v else fail('not logged in')


@route('message/list', login=True, empty={'items': []})
def r_messages(p, viewer):
    got, more = page([m for m in reversed(S['messages']) if m['to'] == viewer], p)
    out = []
    for m in got:
        a = S['articles'].get(m['aid']) or {}
        u = S['users'].get(m['actor']) or {'nick': '系统消息', 'avatar': img('system'), 'vip_flag': '0'}
        out.append({'id': str(m['id']), 'type': str(m['type']), 'trigger_obj_type': str(m['tot']),
                    'trigger_obj': {'id': str(m['ref']), 'article_id': str(m['aid']), 'gmt_create': m['t'],
                                    'content': m['content'], 'nick': u['nick'], 'avatar': u['avatar'],
                                    'vip_flag': u.get('vip_flag', '0')},
                    'obj': {'id': str(m['aid']), 'title': a.get('title') or a.get('text', '')[:30]}})
    return {'rel': '0', 'msg': 'ok', 'items': out, 'has_more': more}


@route('image/upload')
def r_upload(p, viewer):
    f = p.get('_files', {})
    part = f.get('image') or next(iter(f.values()), None)
    if not part or not part[1]:
        return fail('no image part')
    n = new_id('upload')
    S['uploads'][n] = part
    return {'rel': '0', 'msg': 'ok', 'path': '%s/uploads/%d.png' % (BASE, n)}


# ---------------------------------------------------------------- html pages and images

def page_html(title, body):
    return ('<!DOCTYPE html><html><head><meta charset="utf-8"><title>%s</title></head>'
            '<body><h1>%s</h1>%s</body></html>' % (html.escape(title), html.escape(title), body))


def h5(path, p):
    if path == 'h5/announce':
        return 200, page_html('公告 Announcements', '<p>Welcome to the community. Be kind, post in open topics,'
                              ' and report anything that breaks the rules.</p><p>Articles: %d, topics: %d.</p>'
                              % (len(S['articles']), len(S['topics'])))
    if path == 'h5/aboutus':
        return 200, page_html('关于我们 About us', '<p>A small news feed and community app. This page is served'
                              ' by the local stand-in server.</p>')
    a = S['articles'].get(toint(p.get('id'), 0))
    if not a:
        return 404, page_html('Not found', '<p>No such article.</p>')
    u = S['users'].get(a['user_id'], {})
    return 200, page_html(a['title'] or a['text'][:30], '<p>%s · %s</p>%s' % (
        html.escape(u.get('nick', '')), a['t'], a['html']))


PNGS = {}


def png(name, size=48):
    if name not in PNGS:
        r, g, b = hashlib.md5(name.encode()).digest()[:3]
        raw = (b'\x00' + bytes((r, g, b)) * size) * size

        def chunk(kind, data):
            return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
        PNGS[name] = (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0))
                      + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))
    return PNGS[name]


# ---------------------------------------------------------------- http

def decode(b):
    return unquote_to_bytes(b).decode('utf-8', 'replace')


def parse_params(raw, plus):
    out = {}
    for part in raw.split(b'&'):
        if part:
            k, _, v = part.partition(b'=')
            if plus:
                k, v = k.replace(b'+', b' '), v.replace(b'+', b' ')
            out[decode(k)] = decode(v)
    return out


def parse_multipart(body, ctype):
    m = re.search(r'boundary="?([^";]+)"?', ctype)
    fields, files = {}, {}
    if not m:
        return fields, files
    for part in body.split(b'--' + m.group(1).encode())[1:]:
        head, sep, data = part.partition(b'\r\n\r\n')
        if not sep:
            continue
        data = data[:-2] if data.endswith(b'\r\n') else data
        head = head.decode('utf-8', 'replace')
        name = re.search(r'name="([^"]*)"', head)
        if not name:
            continue
        if 'filename=' in head:
            ct = re.search(r'(?i)content-type:\s*([^\r\n]+)', head)
            files[name.group(1)] = (ct.group(1).strip() if ct else 'image/png', data)
        else:
            fields[name.group(1)] = data.decode('utf-8', 'replace')
    return fields, files


class Handler(BaseHTTPRequestHandler):
    server_version = 'StandInServer/1.0'

    def parse_request(self):
        # The app does not percent-encode queries: encode raw spaces and non-ASCII bytes of the
        # request target here, before http.server splits the line (it splits on \x85 too).
        parts = self.raw_requestline.rstrip(b'\r\n').split(b' ')
        if len(parts) >= 3 and parts[-1].startswith(b'HTTP/'):
            target = re.sub(rb'[\x80-\xff ]', lambda m: b'%%%02X' % m.group()[0], b' '.join(parts[1:-1]))
            self.raw_requestline = b' '.join([parts[0], target, parts[-1]]) + b'\r\n'
        return super().parse_request()

    def do_GET(self):
        self.serve()

    do_POST = do_GET

    def send(self, code, ctype, body, headers=()):
        self.send_response(code)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        for k, v in headers:
            self.send_header(k, v)
        self.end_headers()
        if self.command != 'HEAD':
            self.wfile.write(body)

    def send_json(self, obj, code=200, headers=()):
        self.send(code, 'application/json; charset=utf-8', json.dumps(obj, ensure_ascii=False).encode(), headers)

    def serve(self):
        raw = self.path.encode('latin-1', 'replace')
        path, _, query = raw.partition(b'?')
        path = decode(path)
        if '://' in path:  # absolute-form request target
            path = '/' + path.split('://', 1)[1].partition('/')[2]
        p = parse_params(query, plus=False)
        body = b''
        if self.command == 'POST':
            body = self.rfile.read(toint(self.headers.get('Content-Length'), 0))
            ctype = self.headers.get('Content-Type', '')
            if ctype.lower().startswith('multipart/'):
                fields, p['_files'] = parse_multipart(body, ctype)
                p.update(fields)
            else:
                p.update(parse_params(body, plus=True))
        if path == '/__ping':
            return self.send(200, 'text/plain; charset=utf-8', b'ok\n')
        if path == '/__reset':
            reset()
            return self.send(200, 'text/plain; charset=utf-8', b'reset\n')
        m = re.match(r'^/img/(.+)\.png$', path)
        if m:
            return self.send(200, 'image/png', png(m.group(1)))
        m = re.match(r'^/uploads/(\d+)(\.\w+)?$', path)
        if m:
            with LOCK:
                up = S['uploads'].get(int(m.group(1)))
            return self.send(200, up[0], up[1]) if up else self.send(404, 'text/plain', b'no such upload\n')
        name = path[len('/index.php/'):].strip('/') if path.startswith('/index.php/') else None
        with LOCK:
            if name and name.startswith('h5/'):
                code, text = h5(name, p)
                return self.send(code, 'text/html; charset=utf-8', text.encode())
            if name not in ROUTES:
                return self.send_json(fail('unknown path ' + path), code=404)
            sid = self.cookies().get('sid')
            viewer = S['sessions'].get(sid) if sid is not None else S['last']
            p['_path'] = name
            out = ROUTES[name](p, viewer)
            cookie = out.pop('_cookie', None)
        self.send_json(out, headers=[('Set-Cookie', 'sid=%s; Path=/' % cookie)] if cookie else ())

    def cookies(self):
        out = {}
        for h in self.headers.get_all('Cookie') or []:
            for part in h.split(';'):
                k, _, v = part.strip().partition('=')
                out[k] = v
        return out


class Server(ThreadingHTTPServer):
    daemon_threads = True

    def handle_error(self, request, client_address):
        print('error with %s: %s' % (client_address[0], sys.exc_info()[1]), file=sys.stderr)


# ---------------------------------------------------------------- certificates and main

def make_certs():
    os.makedirs(RUN, exist_ok=True)
    cert, key, store = (os.path.join(RUN, n) for n in ('cert.pem', 'key.pem', 'truststore.jks'))
    if not (os.path.exists(cert) and os.path.exists(key)):
        san = ','.join(['DNS:' + h for h in HOSTS + ['localhost']] + ['IP:127.0.0.1'])
        subprocess.run(['openssl', 'req', '-x509', '-newkey', 'rsa:2048', '-nodes', '-days', '3650',
                        '-keyout', key, '-out', cert, '-subj', '/CN=app.example', '-addext',
                        'subjectAltName=' + san], check=True, capture_output=True)
        if os.path.exists(store):
            os.remove(store)
    if not os.path.exists(store):
        if shutil.which('keytool'):
            subprocess.run(['keytool', '-importcert', '-noprompt', '-alias', 'stand-in-server', '-file', cert,
                            '-keystore', store, '-storepass', 'changeit', '-storetype', 'JKS'],
                           check=True, capture_output=True)
        else:
            print('warning: keytool not found, no %s made' % store, file=sys.stderr)
    return cert, key


def main():
    ap = argparse.ArgumentParser(description='Stand-in replacement server for the app backend.')
    ap.add_argument('--http-port', type=int, default=80, help='0 turns http off')
    ap.add_argument('--https-port', type=int, default=443, help='0 turns https off')
    ap.add_argument('--bind', default='127.0.0.1')
    args = ap.parse_args()
    reset()
    servers = []
    if args.http_port:
        servers.append(Server((args.bind, args.http_port), Handler))
    if args.https_port:
        cert, key = make_certs()
        ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
        ctx.load_cert_chain(cert, key)
        srv = Server((args.bind, args.https_port), Handler)
        srv.socket = ctx.wrap_socket(srv.socket, server_side=True, do_handshake_on_connect=False)
        servers.append(srv)
    for srv in servers[1:]:
        threading.Thread(target=srv.serve_forever, daemon=True).start()
    print('ready: http port %s, https port %s, pid %d' % (args.http_port or 'off', args.https_port or 'off',
                                                         os.getpid()), flush=True)
    try:
        servers[0].serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == '__main__':
    main()
