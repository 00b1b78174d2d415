# Stand-in for the app's backend, which cannot be had: accounts, cards/payment (a billing stand-in), misc.
import base64, binascii, re, secrets, time
from app import route, STATE, NOT_LOGGED, user_of, image_url, next_id, now, new_captcha, png, COLOURS, flag_robot, has_active_card

NO_PAY = 'Payment is not available here (billing stand-in): nothing was paid or activated.'


def S(key):
    return STATE.setdefault(key, [])


def avatar(u):
    return u['avatar'] if u['avatar'].startswith('http') else image_url(u['avatar'])


def user_info(u, token):
    keys = ('user_id', 'email', 'first_name', 'last_name', 'phone', 'job', 'province_id', 'district_id', 'music_coin')
    return dict({k: u[k] for k in keys}, login_token=token, avatar=avatar(u))


def find_email(email):
    return next((u for u in STATE['users'] if u['email'].lower() == email.strip().lower()), None)


def split_name(u, full):
    parts = full.strip().split(' ', 1)
    u['first_name'], u['last_name'] = parts[0], parts[1] if len(parts) > 1 else ''


def signed_in(u):
    token = secrets.token_hex(16)
    u['tokens'] = u.get('tokens', [])[-9:] + [token]
    st = STATE['settings']
    return {'isSuccess': 1, 'userInfo': user_info(u, token), 'email': u['email'], 'hotline': st['hotline'],
            'version_code_android': st['version_code_android'], 'is_forced': st['is_forced'], 'android_link': st['android_link']}


def fail(msg, field=None):
    r = {'isSuccess': 0, 'is_success': 0, 'is_logined': 1, 'message': msg}
    if field:
        r['messages'] = {'email': [field]}
    return r


EMAIL = re.compile(r'^[^@\s]+@[^@\s]+\.[^@\s]+$')


@route('sign-in')
def sign_in(f):
    if not f.get('email', '').strip():
        return fail('Please enter your email.', 'The email field is required.')
    u = find_email(f['email'])
    if not u or u.get('password') is None or u['password'] != f.get('password', ''):
        return fail('Email or password is incorrect.')
    return signed_in(u)


@route('sign-in-google-facebook')
def sign_in_social(f):
    email, fb = f.get('email', '').strip(), f.get('facebook_id', '')
    if not email:
        return fail('Please enter your email.', 'The email field is required.')
    u = next((u for u in STATE['users'] if fb and u.get('facebook_id') == fb), None) or find_email(email)
    if not u:
        u = {'user_id': str(next_id('users')), 'email': email, 'password': None, 'avatar': f.get('avatar') or 'avatar_1.png',
             'phone': '', 'job': '1', 'province_id': '1', 'district_id': '1', 'music_coin': 0}
        split_name(u, f.get('full_name', '') or email.split('@')[0])
        STATE['users'].append(u)
    if fb:
        u['facebook_id'] = fb
    return signed_in(u)


@route('sign-up')
def sign_up(f):
    email = f.get('email', '').strip()
    if not EMAIL.match(email):
        return fail('Please enter a valid email.', 'The email must be a valid email address.')
    if find_email(email):
        return fail('This email is already used.', 'The email has already been taken.')
    if len(f.get('password', '')) < 6:
        return fail('The password must have at least 6 characters.')
    u = {'user_id': str(next_id('users')), 'email': email, 'password': f['password'], 'avatar': 'avatar_1.png',
         'first_name': f.get('first_name', ''), 'last_name': f.get('last_name', ''),
         'phone': '', 'job': '1', 'province_id': '1', 'district_id': '1', 'music_coin': 0}
    STATE['users'].append(u)
    return signed_in(u)


@route('get-password')
def get_password(f):
    if not find_email(f.get('email', '')):
        return fail('We could not find this account.', 'No account uses this email.')
    return {'isSuccess': 1, 'message': 'Please check your mail.'}


@route('change-email-user')
def change_email(f):
    u = user_of(f)
    if not u:
        return dict(NOT_LOGGED, is_success=1)
    email = f.get('email', '').strip()
    if not EMAIL.match(email):
        return fail('The email is not valid.', 'The email must be a valid email address.')
    other = find_email(email)
    if other and other is not u:
        return fail('The email has already been taken.', 'The email has already been taken.')
    u['email'], u['tokens'] = email, []  # the session ends: the app then asks to sign in with the new email
    return {'is_success': 1, 'is_logined': 0, 'message': 'Your email is now ' + email + '.'}


@route('change-password-user')
def change_password(f):
    u = user_of(f)
    if not u:
        return dict(NOT_LOGGED, is_success=1)
    pw = f.get('new_password', '')
    if len(pw) < 6:
        return fail('The password must be at least 6 characters.')
    if pw != f.get('password_confirm'):
        return fail('The passwords do not match.')
    u['password'], u['tokens'] = pw, []  # the session ends: the app then asks to sign in with the new password
    return {'is_success': 1, 'is_logined': 0, 'message': 'Your password has been changed.'}


# ---- reading the learning state kept by the catalogue/learning modules (shape-tolerant) ----
def entries(key, u):
    v = STATE.get(key)
    if isinstance(v, dict):
        v = v.get(u['user_id'], [])
        return list(v.values()) if isinstance(v, dict) else list(v)
    return [e for e in v if isinstance(e, dict) and str(e.get('user_id')) == u['user_id']] if isinstance(v, list) else []


def flag(e, k):
    return isinstance(e, dict) and str(e.get(k, 0)) == '1'


def passed(u):
    return sum(flag(e, 'is_passed') for e in entries('progress', u))


def right_time(u):
    return sum(int(e.get('right_answer_time') or 0) for e in entries('progress', u) if isinstance(e, dict))


def levels(u):
    p, top, rows, cur = passed(u), max(l['songs_quantity'] for l in STATE['levels']), [], None
    for l in STATE['levels']:
        q = l['songs_quantity']
        n = min(p, q)
        if cur is None and (p < q or l is STATE['levels'][-1]):
            cur = l
        rows.append({'user_level_id': l['user_level_id'], 'user_level_name': l['user_level_name'], 'songs_quantity': q,
                     'avatar': image_url('level_' + l['user_level_id']), 'pass_level': 1 if cur is None or cur is l else 0,
                     'number_pefect': n, 'color_level': l['color_level'], 'percent_perfect': n * 100 // q,
                     'width_level_start': q * 100 // top})
    return rows, cur, p


# ---- cards ----
def day(ts):
    return time.strftime('%d/%m/%Y', time.localtime(ts))


def card_json(c, u):
    left, expired = c['expire_ts'] - now(), c['expire_ts'] <= now()
    out = {'card_code_id': str(c['card_code_id']), 'seri_code': c['seri_code'], 'card_code': c['card_code'],
           'card_type': c['card_type'], 'active_date': day(c['active_ts']), 'expire_date': day(c['expire_ts']),
           'status': 'Expired' if expired else 'Active', 'text_color': '#FFC62828' if expired else '#FF2E7D32',
           'song_quantity': c['song_quantity'], 'learned_song_quantity': 0, 'remain_song_quantity': str(c['song_quantity']),
           'remain_days': str(max(0, -(-left // 86400))), 'expire_time': (c['expire_ts'] - c['active_ts']) // 86400,
           'is_activated': 1, 'enable_active_wait_card': 0, 'is_expired': 1 if expired else 0}
    if c['wait_days']:  # given but not yet activated: CardCodeUserAdapter's "not active" dialog
        out.update(active_date='', expire_date='', status='Waiting', text_color='#FF757575', remain_days=str(c['wait_days']),
                   expire_time=c['wait_days'], is_activated=0, is_expired=2, enable_active_wait_card=int(not has_active_card(u)))
    return out


def cards(u):
    return [card_json(c, u) for c in reversed(STATE['cards']) if c['user_id'] == u['user_id']]


@route('test')
def test_only(f):
    # TEST-ONLY paths (the app never calls them): test/grant-card (POST user_id, days, wait), the only way to give a
    # card, which waits for activation when the user has an active one or wait=1; test/flag-robot (POST user_id),
    # which makes the learning replies ask for the captcha
    u = next((u for u in STATE['users'] if u['user_id'] == f.get('user_id')), None)
    if not u or f['_segments'] not in (['grant-card'], ['flag-robot']):
        return {'is_success': 0}
    if f['_segments'] == ['flag-robot']:
        flag_robot(u)
        return {'is_success': 1}
    t, days = now(), float(f.get('days') or 30)
    wait = f.get('wait') == '1' or has_active_card(u)
    STATE['cards'].append({'card_code_id': next_id('cards'), 'user_id': u['user_id'], 'card_type': 'VIP (test)',
                           'card_code': str(secrets.randbelow(10 ** 12)).zfill(12), 'seri_code': secrets.token_hex(5).upper(),
                           'song_quantity': 100000, 'active_ts': 0 if wait else t, 'expire_ts': 0 if wait else t + int(days * 86400),
                           'wait_days': days if wait else 0})
    return {'is_success': 1, 'card_code_user': cards(u)}


# ---- account screens ----
@route('get-info-user-tab-account')
def tab_account(f):
    u = user_of(f)
    if not u:
        return NOT_LOGGED
    prog = entries('progress', u)
    _, cur, _ = levels(u)
    return {'is_success': 1, 'quantity_notification': str(len(STATE['notifications']) - u.get('notif_seen', 0)),
            'me_user': str(u['music_coin'] // 1000),
            'quantity_task': str(len(prog)),  # the Tasks tab lists every song begun: to improve or to review
            'quantity_song_learn': len(prog), 'quantity_like_song': len(entries('likes', u)),
            'quantity_care_singer': len(entries('follows', u)), 'level_name': cur['user_level_name'],
            'user_detail': {'first_name': u['first_name'], 'last_name': u['last_name'], 'avatar': avatar(u)},
            'free_song_quantity': STATE['settings']['free_song_quantity'], 'card_code_user': cards(u)}


def districts(pid):
    return [d for d in STATE['districts'] if d['province_id'] == pid]


@route('get-list-city-district-info-user')
def city_district(f):
    u = user_of(f)
    if not u:
        return NOT_LOGGED
    return {'is_success': 1, 'list_career': STATE['careers'], 'list_province': STATE['provinces'],
            'list_district': districts(f.get('province_id') or u['province_id']), 'card_code_user': cards(u)}


@route('get-list-district-by-province-id')
def district_list(f):
    return {'is_success': 1, 'list_district': districts(f.get('province_id', ''))} if user_of(f) else NOT_LOGGED


@route('update-info-user')
def update_info(f):
    u = user_of(f)
    if not u:
        return NOT_LOGGED
    if f.get('full_name', '').strip():
        split_name(u, f['full_name'])
    for k in ('phone', 'job', 'province_id', 'district_id'):
        if k in f:
            u[k] = f[k].strip()
    return {'is_success': 1, 'first_name': u['first_name'], 'last_name': u['last_name'], 'phone': u['phone']}


@route('add-avatar')
def add_avatar(f):
    u = user_of(f)
    if not u:
        return NOT_LOGGED
    data = re.sub(r'\s', '', f.get('image_file', ''))
    try:
        ok = base64.b64decode(data)[:2] == b'\xff\xd8'
    except (binascii.Error, ValueError):
        ok = False
    if not ok:
        return {'is_success': 0, 'message': 'The picture could not be read.'}
    up = STATE.setdefault('uploads', {})
    up.pop(u['avatar'], None)
    u['avatar'] = 'upload_%s_%d.jpg' % (u['user_id'], next_id('uploads'))
    up[u['avatar']] = data
    return {'is_success': 1, 'user_info': user_info(u, f['login_token'])}


@route('edit-avatar')
def edit_avatar(f):
    u = user_of(f)
    if not u:
        return NOT_LOGGED
    if not re.match(r'^[\w-]+\.png$', f.get('avatar', '')):
        return {'is_success': 0}
    u['avatar'] = f['avatar']
    return {'is_success': 1, 'user_info': user_info(u, f['login_token'])}


@route('get-notification')
def notification(f):
    u = user_of(f)
    if not u:
        return NOT_LOGGED
    u['notif_seen'] = len(STATE['notifications'])  # opening the list marks all as seen
    return {'is_success': 1, 'notification': list(reversed(STATE['notifications'])),
            'user_notification_quantity': str(u['notif_seen'])}


@route('show-level-user')
def show_level(f):
    u = user_of(f)
    if not u:
        return NOT_LOGGED
    rows, cur, p = levels(u)
    return {'is_success': 1, 'list_user_level': rows,
            'ranking_of_user': {'user_level_name': cur['user_level_name'], 'song_quantity': str(p)} if p else None}


@route('get-ranking')
def ranking(f):
    u = user_of(f)
    if not u:
        return NOT_LOGGED
    rows = sorted(({'user_id': x['user_id'], 'user_name': (x['first_name'] + ' ' + x['last_name']).strip(),
                    'song_quantity': passed(x), 'right_answer_time': right_time(x)} for x in STATE['users']),
                  key=lambda r: (-r['song_quantity'], r['right_answer_time']))
    for i, r in enumerate(rows):
        r['rank_pos'] = i + 1
    me = next(r for r in rows if r['user_id'] == u['user_id'])
    start = int(f.get('start') or 0)
    return {'is_success': 1, 'ranking_system': rows[start:start + int(f.get('limit') or 20)], 'rank': str(me['rank_pos']),
            'user_ranking': {'right_answer_time': str(me['right_answer_time']), 'song_quantity': str(me['song_quantity'])}}


@route('captcha')
def captcha(f):
    segs = f['_segments']
    if segs:  # image: captcha/{user_id}/{token}/{1|2}/{rand}
        u = user_of({'user_id': segs[0], 'login_token': segs[1] if len(segs) > 1 else ''})
        if not u:
            return png(320, 200, (200, 200, 200)), 'image/png'
        if 'captcha' not in u:
            new_captcha(u)
        spots = u['captcha']['spots']
        if len(segs) > 2 and segs[2] == '1':
            return png(160, 40, COLOURS[spots[u['captcha']['target']][2]]), 'image/png'
        return png(320, 200, (236, 236, 236), [(x, y, 60, COLOURS[c]) for x, y, c in spots]), 'image/png'
    u = user_of(f)
    if not u:
        return NOT_LOGGED
    if 'captcha' not in u:
        new_captcha(u)
    x0, y0, _ = u['captcha']['spots'][u['captcha']['target']]
    try:
        x, y = int(f.get('cx')), int(f.get('cy'))
    except (TypeError, ValueError):
        x = y = -100
    if x0 - 10 <= x <= x0 + 70 and y0 - 10 <= y <= y0 + 70:
        u['robot'] = False
        del u['captcha']
        return {'is_success': 1}
    new_captcha(u)
    return {'is_success': 0, 'is_suspended': 0, 'message': 'Tap the square of the colour shown.'}


# ---- premium cards and payment: a billing stand-in, nothing is ever paid or activated ----
def card_fail(f, title):
    u = user_of(f)
    if not u:
        return NOT_LOGGED
    return {'is_success': 0, 'active_msg_title': title, 'active_msg': NO_PAY, 'card_code_user': cards(u)}


@route('active-card')
def active_card(f):
    return card_fail(f, 'Card not activated')


@route('active-card-wait')
def active_card_wait(f):
    # activates, from today, a waiting card that a test gave (nothing is bought here) when no other card is active
    u = user_of(f)
    if not u:
        return NOT_LOGGED
    c = next((c for c in STATE['cards'] if c['user_id'] == u['user_id'] and c['wait_days'] and c['seri_code'] == f.get('seri_code')), None)
    if not c or has_active_card(u):
        return {'is_success': 0, 'active_msg_title': 'Card not activated', 'card_code_user': cards(u),
                'active_msg': 'Another card is still active.' if c else 'No waiting card has this serial code.'}
    c['active_ts'] = now()
    c['expire_ts'], c['wait_days'] = c['active_ts'] + int(c['wait_days'] * 86400), 0
    return {'is_success': 1, 'active_msg_title': 'Card activated', 'active_msg': 'Your card is active from today.',
            'card_code_user': cards(u)}


@route('buy-card-offline', 'buy-card-online')
def buy_card(f):
    if not user_of(f):
        return NOT_LOGGED
    return {'is_success': 0, 'is_charged': 0, 'payment_msg': NO_PAY, 'message': NO_PAY}


@route('payment-vip')
def payment_vip(f):
    # registers the user's order, unpaid (PaymentInfoActivity sends method 0 with name and phone); nothing is paid
    u = user_of(f)
    if not u:
        return NOT_LOGGED
    m = f.get('payment_method')
    if m == '0' and not (f.get('full_name', '').strip() and f.get('phone_number', '').strip()):
        return {'is_success': 0, 'payment_success': 0, 'user_coin': u['music_coin'], 'message': NO_PAY}
    o = next((o for o in reversed(S('orders')) if o['user_id'] == u['user_id']
              and o['product_id'] == f.get('product_id') and o['status'] == 'unpaid'), None)
    if o is None:
        o = {'id': next_id('orders'), 'user_id': u['user_id'], 'product_id': f.get('product_id'), 'status': 'unpaid'}
        S('orders').append(o)
    o.update(full_name=f.get('full_name', ''), phone=f.get('phone_number', ''), method=m, address=f.get('address', ''))
    if m in ('0', '3'):  # 3: bank transfer, the app shows the account to pay to
        return {'is_success': 1}
    if m == '7':
        return {'is_success': 1, 'home_content': 'Order %d is registered, unpaid. %s' % (o['id'], NO_PAY)}
    return {'is_success': 1, 'payment_url': 'https://shop-api.example/payment-page/%d' % o['id']}


@route('payment-page')
def payment_page(f):
    # the online banking page: it never leads to a payment-success address
    return ('<html><body><p>%s</p></body></html>' % NO_PAY).encode('utf-8'), 'text/html; charset=utf-8'


@route('user-card-code')
def user_card_code(f):
    u = user_of(f)
    return {'is_success': 1, 'card_code_user': cards(u)} if u else NOT_LOGGED


def pay_common():
    st = STATE['settings']
    return dict({k: st[k] for k in ('payment_discount', 'fee_ship', 'pay_free_ship', 'product_quantity_discount',
                                    'banking_account', 'banking_account_name', 'banking_name')},
                is_success=1, bank_code=STATE['banks'])


def card_type(i):
    return next((c for c in STATE['card_types'] if str(c['card_type_id']) == str(i)), None)


def product(i):
    return next((p for p in STATE['vip_products'] if str(p['product_id']) == str(i)), None)


def payment_cards():
    return [dict(c, card_image=image_url(c['card_image'])) for c in STATE['payment_cards']]


@route('get-payment')
def get_payment(f):
    u, c = user_of(f), card_type(f.get('id'))
    if not u or not c:
        return NOT_LOGGED if not u else {'is_success': 0}
    return dict(pay_common(), coin=u['music_coin'], card_info={k: c[k] for k in ('price', 'price_store', 'card_type_name')},
                list_product_quantity=[{'id': n, 'name': str(n)} for n in (1, 2, 3)],
                payment_method=STATE['card_payment_methods'], payment_card=payment_cards())


@route('get-payment-vip')
def get_payment_vip(f):
    u, p = user_of(f), product(f.get('product_id'))
    if not u or not p:
        return NOT_LOGGED if not u else {'is_success': 0}
    return dict(pay_common(), user_coin=u['music_coin'], price=p['price'], price_store=p['price_store'],
                payment_method=STATE['vip_payment_methods'],
                product_promotions=[{'code': x['code'], 'description': x['description']} for x in STATE['promotions']])


@route('check-promotion-vip')
def check_promotion(f):
    if not user_of(f):
        return NOT_LOGGED
    item = card_type(f['id']) if 'id' in f else product(f.get('product_id'))
    code = f.get('promotion_code', '').strip().upper()
    x = next((x for x in STATE['promotions'] if x['code'] == code), None)
    if not item or not x:
        return {'is_success': 0, 'message': 'This code is not valid.', 'discount': 0, 'increase_days': '0'}
    return {'is_success': 1, 'message': 'Code accepted: ' + x['description'] + '.',
            'discount': item['price'] * x['discount_percent'] // 100, 'increase_days': str(x['increase_days'])}


@route('card-info')
def card_info(f):
    if not user_of(f):
        return NOT_LOGGED
    intro = [{'id': c['card_type_id'], 'name': c['card_type_name'], 'color': c['color'],
              'intro_img': [image_url('card_intro_%d' % c['card_type_id'])], 'intro_title': [c['card_type_name']],
              'intro_content': ['%d songs, %d days' % (c['song_quantity'], c['time_learn'])], 'is_promotion': 0,
              'price_source': str(c['price_store']), 'price': str(c['price'])} for c in STATE['card_types']]
    return {'is_success': 1, 'card_type': [{k: v for k, v in c.items() if k != 'color'} for c in STATE['card_types']],
            'card_intro': intro, 'card_exchange': 1000, 'bank_code': STATE['banks'], 'payment_card': payment_cards(),
            'payment_method': [{'id': int(m['id']), 'name': m['name']} for m in STATE['card_payment_methods']]}


@route('vip')
def vip(f):
    if not user_of(f):
        return NOT_LOGGED
    users = {u['user_id']: u for u in STATE['users']}
    buyers = [{'image_url': avatar(users[c['user_id']]), 'name': c['card_type'],
               'user_name': users[c['user_id']]['first_name'] + ' ' + users[c['user_id']]['last_name']}
              for c in reversed(STATE['cards'][-10:])]
    prods = [dict({k: v for k, v in p.items() if k != 'price_store'}, product_member=str(sum(
        1 for o in S('orders') if o['product_id'] == str(p['product_id'])))) for p in STATE['vip_products']]
    return {'is_success': 1, 'products': prods, 'list_users': buyers}


# ---- misc ----
@route('suggest-idea')
def suggest_idea(f):
    u = user_of(f)
    if not u:
        return NOT_LOGGED
    if not f.get('summary_idea', '').strip():
        return {'is_success': 0}
    S('ideas').append({'user_id': u['user_id'], 'summary_idea': f['summary_idea'].strip()})
    return {'is_success': 1}


@route('suggest-song')
def suggest_song(f):
    u = user_of(f)
    if not u:
        return NOT_LOGGED
    if not f.get('song_name', '').strip():
        return {'is_success': 0}
    S('song_suggestions').append({'user_id': u['user_id'], 'song_name': f['song_name'].strip(),
                                  'singer_name': f.get('singer_name', '').strip()})
    return {'is_success': 1}


@route('overview')
def overview(f):
    return dict(STATE['overview'], is_success=1) if user_of(f) else NOT_LOGGED


@route('guide')
def guide(f):
    return dict(STATE['guide'], is_success=1) if user_of(f) else NOT_LOGGED
