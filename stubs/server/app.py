# Stand-in for the app's backend, which cannot be had: shared state, routing table and helpers.
import json, os, random, struct, threading, time, zlib

HERE = os.path.dirname(os.path.abspath(__file__))
ROUTES = {}
LOCK = threading.RLock()
with open(os.path.join(HERE, 'data.json'), encoding='utf-8') as f:
    STATE = json.load(f)
NOT_LOGGED = {'is_success': 0, 'is_logined': 0, 'message': 'Please sign in again.'}
IMAGE_HOST = 'http://api.example/images/'
_NEXT = {}


def route(*names):
    def deco(fn):
        for n in names:
            ROUTES[n] = fn
        return fn
    return deco


def next_id(kind):
    _NEXT[kind] = _NEXT.get(kind, 1000) + 1
    return _NEXT[kind]


def user_of(form):
    for u in STATE['users']:
        if u['user_id'] == form.get('user_id') and form.get('login_token') in u.get('tokens', []):
            return u
    return None


def now():
    return int(time.time())


def has_active_card(user):
    return any(c['user_id'] == user['user_id'] and c['expire_ts'] > now() for c in STATE['cards'])


def is_robot(user):
    return bool(user.get('robot'))


def flag_robot(user):
    user['robot'] = True
    new_captcha(user)


def new_captcha(user):
    # four squares in four columns of a 320x200 image; the title image shows the colour to tap
    cols = random.sample(range(4), 4)
    user['captcha'] = {'spots': [(i * 80 + 10, random.randint(10, 130), cols[i]) for i in range(4)],
                       'target': random.randrange(4)}


COLOURS = [(220, 50, 47), (38, 139, 210), (133, 153, 0), (181, 137, 0)]


def image_url(name):
    return IMAGE_HOST + name + ('' if '.' in name else '.png')


def png(w, h, bg, rects=()):
    # rects: (x, y, size, rgb) solid squares drawn over a solid background
    rows = []
    for y in range(h):
        row = bytearray(bytes(bg) * w)
        for x0, y0, s, c in rects:
            if y0 <= y < y0 + s:
                row[x0 * 3:(x0 + s) * 3] = bytes(c) * s
        rows.append(b'\0' + bytes(row))

    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(b''.join(rows))) + chunk(b'IEND', b''))


@route('images')
def images(form):
    name = '/'.join(form.get('_segments', []))
    up = STATE.get('uploads', {}).get(name)
    if up:
        import base64
        return base64.b64decode(up), 'image/jpeg'
    c = zlib.crc32(name.encode())
    return png(64, 64, (c & 0xff, (c >> 8) & 0xff, (c >> 16) & 0xff)), 'image/png'
