# Stand-in backend, music catalogue: kinds, topics, singers/bands, albums, songs, likes, follows, search.
# Per-user state in STATE: likes [{user_id, song_id}], follows [{user_id, band_singer_id}],
# progress [{user_id, song_id, learned [kind], tests [{kind, right, total, time, guess, write, passed, at, items}],
#            is_passed, right_answer_time, reserved, at}]  (kind: vocabulary, listen, lyric).
import re
import time
from app import route, STATE, user_of, has_active_card, image_url, is_robot

KINDS = ('vocabulary', 'listen', 'lyric')
RESERVE_LIMIT = 3


def api(*names):
    """Registers a handler fn(form, user); a request whose user_id/login_token do not match gets is_success 0."""
    def deco(fn):
        def handler(form):
            u = user_of(form)
            return fn(form, u) if u else {'is_success': 0, 'is_logined': 0}
        route(*names)(handler)
        return fn
    return deco


def num(v, default=0):
    try:
        return int(v)
    except (TypeError, ValueError):
        return default


def page(items, form):
    start, limit = max(num(form.get('start')), 0), num(form.get('limit'))
    return items[start:start + limit] if limit > 0 else items[start:]


def rows(key):
    return STATE.setdefault(key, [])


def by_id(key, i):
    return next((x for x in rows(key) if x['id'] == str(i)), None)


def song_of(i):
    return by_id('songs', i)


def singer_of(i):
    return by_id('singers', i)


def prog(u, song_id, create=False):
    p = next((p for p in rows('progress') if p['user_id'] == u['user_id'] and p['song_id'] == str(song_id)), None)
    if p is None and create:
        p = {'user_id': u['user_id'], 'song_id': str(song_id), 'learned': [], 'tests': [], 'is_passed': 0,
             'right_answer_time': 0, 'reserved': 0, 'at': int(time.time())}
        rows('progress').append(p)
    return p


def tests(p, kind):
    return [t for t in (p['tests'] if p else []) if t['kind'] == kind]


def passed(p, kind):
    return int(any(t['passed'] for t in tests(p, kind)))


def status(p):
    """status_song: 0 new, 1 learning, 2 every step tested but not all passed (improve), 3 all passed (review)."""
    if not p:
        return 0
    if p['is_passed']:
        return 3
    return 2 if all(tests(p, k) for k in KINDS) else 1


def liked(u, song_id):
    return any(x['user_id'] == u['user_id'] and x['song_id'] == song_id for x in rows('likes'))


def followed(u, sid):
    return any(x['user_id'] == u['user_id'] and x['band_singer_id'] == sid for x in rows('follows'))


def toggle(key, u, field, value, on):
    lst = rows(key)
    lst[:] = [x for x in lst if not (x['user_id'] == u['user_id'] and x[field] == value)]
    if on:
        lst.append({'user_id': u['user_id'], field: value})


def song_json(s, u):
    b, p = singer_of(s['singer_id']), prog(u, s['id'])
    newest = sorted(rows('songs'), key=lambda x: x['open_date'])[-2:]
    return {'song_id': s['id'], 'song_name': s['name'], 'song_img': image_url(s['img']), 'band_singer_id': b['id'],
            'band_singer_name': b['name'], 'open_date': s['open_date'], 'song_level_id': s['level'],
            'song_youtube_id': s['youtube'], 'is_band': b['is_band'], 'visible_like_song': int(liked(u, s['id'])),
            'is_tested': int(bool(p and p['tests'])), 'is_passed': p['is_passed'] if p else 0,
            'is_new': int(s in newest), 'status_song': status(p), 'is_free': s['is_free']}


def singer_json(b, u):
    own = [s for s in rows('songs') if s['singer_id'] == b['id']]
    return {'id': b['id'], 'name': b['name'], 'avatar': image_url(b['img']), 'intro': b['intro'],
            'date_of_birth': b['date_of_birth'], 'country': b['country'], 'band_parent': b['band_parent'],
            'quantity_song': len(own),
            'quantity_song_learn': sum(1 for s in own if prog(u, s['id'])), 'is_band': b['is_band'],
            'visible': int(followed(u, b['id'])), 'members_count': sum(1 for m in rows('singers') if m['band_parent'] == b['id'])}


def album_json(a):
    b = singer_of(a['singer_id'])
    return {'id': a['id'], 'name': a['name'], 'avatar': image_url(a['img']), 'band_singer_id': b['id'],
            'band_singer_name': b['name'], 'is_band': b['is_band']}


def songs_json(lst, u, form):
    return [song_json(s, u) for s in page(lst, form)]


def singers_json(lst, u, form):
    return [singer_json(b, u) for b in page(lst, form)]


def numbered(lst, f, key):
    """The top lists number their rows by place: 1, 2, 3... from the page's start."""
    for i, x in enumerate(lst):
        x[key] = max(num(f.get('start')), 0) + i + 1
    return lst


def ok(**kw):
    kw['is_success'] = 1
    return kw


# ---- onboarding: kinds and bands ----
@api('get-kind-of-music')
def kind_of_music(f, u):
    return ok(list_kind_of_music=[{'id': k['id'], 'name_en': k['name_en'], 'name_vi': k['name_vi'], 'kind_app_img': image_url(k['img']),
                                   'kind_app_img_active': image_url(k['img'] + '_active')} for k in rows('kinds')])


@api('get-band-singer-kind-id')
def band_singer_kind(f, u):
    kinds = set(f.get('list_kind_id', '').split('_')) - {''}
    lst = singers_json([b for b in rows('singers') if not kinds or kinds & set(b['kinds'])], u, f)
    return ok(list_band_singer=lst) if lst else ok()  # ChooseBandSingerActivity ends its pages when the key is missing


@api('post-insert-list-care-band-singer-choosed')
def care_chosen(f, u):
    for sid in f.get('list_band_singer_choosed', '').split('_'):
        if singer_of(sid):
            toggle('follows', u, 'band_singer_id', sid, True)
    return ok()


# ---- library ----
@api('get-song-library')
def song_library(f, u):
    return ok(list_song_library=songs_json(sorted(rows('songs'), key=lambda s: s['open_date'], reverse=True), u, f))


@api('get-album-library')
def album_library(f, u):
    return ok(list_album_latest=[album_json(a) for a in page(sorted(rows('albums'), key=lambda a: a['added'], reverse=True), f)])


@api('get-list-song-of-album-library')
def album_songs(f, u):
    lst = [s for s in rows('songs') if s['album_id'] and s['album_id'] == f.get('album_id')]
    return ok(quantity_song_of_album=str(len(lst)), list_song_of_album=songs_json(lst, u, f))


@api('get-list-band-singer-latest')
def singer_latest(f, u):
    return ok(list_singer_latest=singers_json(sorted(rows('singers'), key=lambda b: b['added'], reverse=True), u, f))


@api('get-song-top-favourist')
def song_top(f, u):
    count = lambda s: sum(1 for x in rows('likes') if x['song_id'] == s['id'])
    return ok(list_song_top_favourist=numbered(songs_json(sorted(rows('songs'), key=count, reverse=True), u, f), f, 'song_number'))


@api('get-list-band-singer-top-favourist')
def singer_top(f, u):
    count = lambda b: sum(1 for x in rows('follows') if x['band_singer_id'] == b['id'])
    return ok(list_singer_top_favourist=numbered(singers_json(sorted(rows('singers'), key=count, reverse=True), u, f), f,
                                                  'band_singer_number'))


# ---- search ----
def my_music(u):
    songs = {x['song_id'] for x in rows('likes') + rows('progress') if x['user_id'] == u['user_id']}
    singers = {x['band_singer_id'] for x in rows('follows') if x['user_id'] == u['user_id']}
    singers |= {s['singer_id'] for s in rows('songs') if s['id'] in songs}
    return songs, singers, {s['album_id'] for s in rows('songs') if s['id'] in songs}


def found(f, u, mine):
    q = f.get('str_find', '').strip().lower()
    ms, mb, ma = my_music(u) if mine else (None, None, None)
    return ([s for s in rows('songs') if q in s['name'].lower() and (ms is None or s['id'] in ms)],
            [b for b in rows('singers') if q in b['name'].lower() and (mb is None or b['id'] in mb)],
            [a for a in rows('albums') if q in a['name'].lower() and (ma is None or a['id'] in ma)])


def search_routes(mine, names, detail, all_song, all_singer, all_album):
    @api(names)
    def names_search(f, u):
        s, b, a = found(f, u, mine)
        hit = lambda i, n, band, parent, t: {'id': i, 'name': n, 'is_band': band, 'band_parent': num(parent), 'type': t}
        return ok(list_result_search=[hit(x['id'], x['name'], x['is_band'], x['band_parent'], 1) for x in b]
                  + [hit(x['id'], x['name'], singer_of(x['singer_id'])['is_band'], 0, 2) for x in s]
                  + [hit(x['id'], x['name'], singer_of(x['singer_id'])['is_band'], 0, 3) for x in a])

    @api(detail)
    def detail_search(f, u):
        s, b, a = found(f, u, mine)
        return ok(list_result_song=songs_json(s, u, f), list_result_singer=singers_json(b, u, f),
                  list_result_album=[album_json(x) for x in page(a, f)])

    @api(all_song)
    def song_search(f, u):
        return ok(list_result_song=songs_json(found(f, u, mine)[0], u, f))

    @api(all_singer)
    def singer_search(f, u):
        return ok(list_result_singer=singers_json(found(f, u, mine)[1], u, f))

    @api(all_album)
    def album_search(f, u):
        return ok(list_result_album=[album_json(x) for x in page(found(f, u, mine)[2], f)])


search_routes(False, 'get-list-singer-song-album-name-search', 'get-list-some-singer-album-song-detail-search',
              'get-list-all-song-search', 'get-list-all-singer-search', 'get-list-all-album-search')
search_routes(True, 'get-list-singer-song-album-name-of-user-search', 'get-list-user-singer-album-song-by-search',
              'get-list-user-song-by-search', 'get-list-user-singer-by-search', 'get-list-user-album-by-search')


@api('get-list-kind-of-music-search')
def kind_search(f, u):
    return ok(list_kind_of_music=[{'id': k['id'], 'name_en': k['name_en'], 'name_vi': k['name_vi'],
                                   'kind_music_img': image_url(k['img'])} for k in rows('kinds')])


@api('get-list-musical-topic-search')
def topic_search(f, u):
    return ok(list_musical_topic=[{'id': t['id'], 'name_en': t['name_en'], 'name_vi': t['name_vi'],
                                   'musical_app_img': image_url(t['img'])} for t in rows('topics')])


@api('get-list-song-follow-kind-of-music-search')
def kind_songs(f, u):
    return ok(list_song_follow_kind=songs_json([s for s in rows('songs') if f.get('kind_of_music_id') in s['kinds']], u, f))


@api('get-list-band-singer-follow-kind-of-music-search')
def kind_singers(f, u):
    return ok(list_singer_follow_kind=singers_json([b for b in rows('singers') if f.get('kind_of_music_id') in b['kinds']], u, f))


@api('get-list-song-follow-musical-topic-search')
def topic_songs(f, u):
    return ok(list_song_follow_musical=songs_json([s for s in rows('songs') if f.get('musical_topic_id') in s['topics']], u, f))


@api('get-list-band-singer-follow-musical-topic-search')
def topic_singers(f, u):
    ids = {s['singer_id'] for s in rows('songs') if f.get('musical_topic_id') in s['topics']}
    return ok(list_singer_follow_musical=singers_json([b for b in rows('singers') if b['id'] in ids], u, f))


@api('get-list-song-follow-level-search')
def level_songs(f, u):
    return ok(list_song_follow_level=songs_json([s for s in rows('songs') if s['level'] == f.get('song_level_id')], u, f))


# ---- song page ----
@api('get-song-slide-show')
def slide_show(f, u):
    s = song_of(f.get('song_id'))
    if not s:
        return {'is_success': 0}
    p, allowed = prog(u, s['id']), s['is_free'] or has_active_card(u)
    reserved = sum(1 for x in rows('progress') if x['user_id'] == u['user_id'] and x['reserved'])
    out = ok(song_info=song_json(s, u), learn_new=1 if allowed else 5, last_song_info=None,
             is_reserved=p['reserved'] if p else 0, is_allow_reserve=int(reserved < RESERVE_LIMIT), reserve_limit=RESERVE_LIMIT,
             list_lyric=[{'number': i + 1, 'time_start': int(l['start'] * 1000), 'time_end': int(l['end'] * 1000),
                          'str_lyric_en': l['en'], 'str_lyric_vi': l['vi']} for i, l in enumerate(s['lines'])])
    if not allowed:
        out.update(message_learn_song_title='Premium song',
                   message_learn_song='This song is for Premium members. Upgrade your account to learn it.')
    return out


@api('get-song-related')
def song_related(f, u):
    s = song_of(f.get('song_id'))
    lst = [x for x in rows('songs') if s and x is not s and x['singer_id'] == s['singer_id']]
    return ok(list_song_related=songs_json(lst, u, f))


@api('get-band-singer-info')
def band_singer_info(f, u):
    b = singer_of(f.get('band_singer_id'))
    return ok(band_singer_info=singer_json(b, u)) if b else {'is_success': 0}


@api('reserve-song')
def reserve_song(f, u):
    p = prog(u, f.get('id'))
    if not p or sum(1 for x in rows('progress') if x['user_id'] == u['user_id'] and x['reserved']) >= RESERVE_LIMIT:
        return {'is_success': 0}
    p['reserved'] = 1
    return ok()


@api('insert-like-song')
def like_song(f, u):
    if not song_of(f.get('song_id')):
        return {'is_success': 0}
    toggle('likes', u, 'song_id', f['song_id'], f.get('visible') == '1')
    return ok(visible=int(f.get('visible') == '1'))


@api('get-care-singer')
def care_singer(f, u):
    if not singer_of(f.get('band_singer_id')):
        return {'is_success': 0}
    toggle('follows', u, 'band_singer_id', f['band_singer_id'], f.get('visible') == '1')
    return ok(visible=int(f.get('visible') == '1'))


@api('song-by-word')
def song_by_word(f, u):
    s, w = song_of(f.get('song_id')), f.get('word', '').strip()
    rx = re.compile(r'\b%s\w*' % re.escape(w), re.I)
    line = next((l for l in s['lines'] if rx.search(l['en'])), None) if s and w else None
    if not line:
        return {'is_success': 0}
    return ok(song={'start': line['start'], 'end': line['end'], 'video_id': s['youtube'],
                    'content': rx.sub(lambda m: '<b>%s</b>' % m.group(0), line['en']), 'content_vi': line['vi']})


# ---- band/singer page ----
@api('get-list-album-of-band-singer')
def singer_albums(f, u):
    ids = {f.get('band_singer_id'), f.get('band_parent')} - {None, '', '0'}
    return ok(list_album_of_band_singer=[album_json(a) for a in page([a for a in rows('albums') if a['singer_id'] in ids], f)])


@api('get-member-of-band')
def band_members(f, u):
    return ok(list_member_of_band=[singer_json(b, u) for b in rows('singers') if b['band_parent'] == f.get('band_singer_id')])


# ---- personal lists and reminders ----
def my_songs(u, keep=lambda p: True):
    ps = sorted((p for p in rows('progress') if p['user_id'] == u['user_id'] and keep(p)), key=lambda p: p['at'], reverse=True)
    return [s for s in (song_of(p['song_id']) for p in ps) if s]


@api('get-list-song-user-learn')
def user_learn_songs(f, u):
    return ok(list_song_user_learn=songs_json(my_songs(u), u, f))


@api('get-band-singer-user-learn')
def user_learn_singers(f, u):
    ids = [s['singer_id'] for s in my_songs(u)]
    return ok(list_band_singer_user_learn=singers_json([singer_of(i) for i in sorted(set(ids), key=ids.index)], u, f))


@api('get-list-song-like')
def liked_songs(f, u):
    return ok(list_song_user_like=songs_json([s for s in rows('songs') if liked(u, s['id'])], u, f))


@api('get-band-singer-user-care')
def cared_singers(f, u):
    band = num(f.get('get_band_or_singer'))
    return ok(list_singer_user_care=singers_json([b for b in rows('singers') if followed(u, b['id']) and b['is_band'] == band], u, f))


@api('get-remind-song')
def remind_song(f, u):
    return ok(list_remind=songs_json(my_songs(u, lambda p: status(p) in (1, 2)), u, f))


@api('get-remind-review')
def remind_review(f, u):
    return ok(list_remind=songs_json(my_songs(u, lambda p: status(p) == 3), u, f))


# ---- feedback ----
@api('feedback-listen', 'feedback-vocabulary', 'feedback-song-video')
def feedback(f, u):
    rows('feedback').append({k: v for k, v in f.items() if k not in ('login_token', '_segments')})
    return ok(is_logined=1)
