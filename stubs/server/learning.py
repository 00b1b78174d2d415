# Stand-in backend, learning and testing: the three steps of a song (vocabulary, listening, lyric),
# token-chained check calls, scored test posts, results, histories and song rankings.
import json
import random
import re
import secrets
import time
from app import STATE, has_active_card, image_url, is_robot
from music import api, num, rows, ok, song_of, prog, tests, passed, song_json, KINDS

PASS_PERCENT = 70
SESSIONS = {}  # token -> {user_id, song_id, flow, items, pos, answers}
GUESS = {}     # (user_id, song_id) -> guess-flashcard session (its check sends an option id, not a token)
LAST_TEST = {}  # (user_id, song_id, kind) -> finished-or-running test session, read by post-testing-*


def gate(u, s):
    """Robot check, unknown song, then the premium rule: without an active card only free songs may be learnt."""
    if is_robot(u):
        return {'is_robot': 1}
    if not s:
        return {'is_success': 0}
    if not (s['is_free'] or has_active_card(u)):
        return {'is_robot': 0, 'is_expired': 1, 'is_success': 1}
    return None


def begin(f, u):
    s = song_of(f.get('song_id'))
    g = gate(u, s)
    if g:
        return None, g
    prog(u, s['id'], create=True)['at'] = int(time.time())
    return s, ok(is_robot=0, is_expired=0, song_info=song_json(s, u))


def session(u, s, flow, items):
    sess = {'user_id': u['user_id'], 'song_id': s['id'], 'flow': flow, 'items': items, 'pos': 0, 'answers': []}
    return sess, new_token(sess)


def new_token(sess):
    t = secrets.token_hex(8)
    SESSIONS[t] = sess
    return t


def take(f, u, flows):
    """Consumes the posted token; None when it is unknown or belongs to another user, song or flow."""
    sess = SESSIONS.get(f.get('token', ''))
    if not sess or sess['user_id'] != u['user_id'] or sess['song_id'] != f.get('song_id') or sess['flow'] not in flows:
        return None
    del SESSIONS[f['token']]
    return sess


def learn(u, song_id, kind):
    p = prog(u, song_id, create=True)
    if kind not in p['learned']:
        p['learned'].append(kind)
    p['at'] = int(time.time())


def norm(text):
    return re.sub(r'[^\w]+', ' ', text.lower()).strip()


def shuffled(lst, seed):
    out = list(lst)
    random.Random(seed).shuffle(out)
    return out[1:] + out[:1] if out == list(lst) and len(out) > 1 else out


def line_with(s, word):
    rx = re.compile(r'\b%s' % re.escape(word), re.I)
    return next((l for l in s['lines'] if rx.search(l['en'])), s['lines'][0])


def blanked(l):
    return re.sub(r'\b%s\b' % re.escape(l['blank']), '_', l['en'], count=1)


def words_of(s, f):
    ids = f.get('str_list_word', '').split(',_')
    return [w for w in s['words'] if w['definition_id'] in ids] or s['words']


def vocab(s, w, f):
    l = line_with(s, w['word'])
    return dict(w, song_id=s['id'], name=s['name'], song_words=len(s['words']), image_url=image_url('word_' + w['word_id']),
                sound_url='', sound_us_url='', sound_uk_url='', sample_sound_url='', sample_sound_uk='',
                pronounce_us=w['pronounce'], pronounce_uk=w['pronounce'], synonyms='', sample_en=l['en'], sample_vi=l['vi'],
                sound_type=num(f.get('sound_type'), 1), main_sound=1, learn_type=1)


def listen_item(s, i, l):
    return {'sample_ref_id': l['id'], 'song_id': s['id'], 'sample_content': l['en'], 'sample_content_vi': l['vi'],
            'listen_ref_id': l['id'], 'listen_ref_content': blanked(l), 'word_type': l['hint'], 'right_answer': l['blank'],
            'start_time': l['start'], 'end_time': l['end'], 'sample_plit': shuffled(l['en'].split(), l['id']), 'sentence_pos': i}


def lyric_item(l):
    return {'lyric_en': l['en'], 'lyric_vi': l['vi'], 'sentence_sound_url': '', 'lyric_ref_id': l['id'],
            'start_time': l['start'], 'end_time': l['end'], 'lyric_content': l['en'].split(),
            'lyric_shuffle': shuffled(l['en'].split(), l['id']), 'tip_id': 0}


def choices(right, pool, seed):
    """Four options: the right one and three others; returns (options, 1-based position of the right one)."""
    r = random.Random(seed)
    opts = r.sample([x for x in pool if x != right], 3) + [right]
    r.shuffle(opts)
    return opts, opts.index(right) + 1


def with_choices(item, right, pool, seed):
    opts, pos = choices(right, pool, seed)
    item.update({'answer_%d' % (i + 1): o for i, o in enumerate(opts)}, answer_pos=pos, hide_answer=opts[3])
    return item


def vocab_test(s):
    out = []
    for t in (1, 2):  # every word once as a guess question (type 1), then once as a write question
        for i, w in enumerate(s['words']):
            l = line_with(s, w['word'])
            q = {k: w[k] for k in ('word', 'word_id', 'definition_id', 'definition_en', 'definition_vi', 'pronounce', 'word_type')}
            q.update(type=t, image_url=image_url('word_' + w['word_id']), sound_url='', sample_en=l['en'], sample_vi=l['vi'])
            if t == 2:
                q['question_type'] = 1 + i % 2
            elif i % 2:  # a sample sentence with the word hidden: pick the word
                q.update(question_type=6, sample_en=re.sub(r'\b%s\w*' % re.escape(w['word']), '_____', l['en'], flags=re.I))
                with_choices(q, w['word'], [x['word'] for x in s['words']], w['word_id'])
            else:  # the word is shown: pick its meaning
                q['question_type'] = 2
                with_choices(q, w['definition_vi'], [x['definition_vi'] for x in s['words']], w['word_id'])
            out.append(q)
    return out


def line_test(s, types):
    out, blanks = [], [l['blank'] for l in s['lines']]
    for i, l in enumerate(s['lines']):
        q = listen_item(s, i, l)
        for k in ('listen_ref_id', 'sample_plit', 'sentence_pos'):
            del q[k]
        q.update(question_type=types[i % len(types)], lyric=l['en'].split(), lyric_shuffle=shuffled(l['en'].split(), l['id']))
        out.append(with_choices(q, l['blank'], blanks, l['id']))
    return out


def listen_test(s):
    out = line_test(s, (1, 2, 5, 4))
    para = [l['en'] for l in s['lines'][:3]]
    out.append(dict(out[0], question_type=6, paragraph_id='p' + s['id'], paragraph=para, paragraph_shuffle=shuffled(para, s['id']),
                    end_time=s['lines'][2]['end']))
    return out


def judge(q, a):
    """(is_right, right_answer) for one test answer."""
    if q.get('type') == 2:
        return int(norm(a) == norm(q['word'])), q['word']
    if q.get('type') == 1 or q['question_type'] in (1, 3, 4):
        return int(num(a) == q['answer_pos']), q['answer_pos']
    if q['question_type'] == 6:
        return int(a.split('_') == q['paragraph']), '_'.join(q['paragraph'])
    if q['question_type'] == 5:
        return int(a.split('_') == q['lyric']), q['sample_content']
    return int(norm(a) == norm(q['right_answer'])), q['right_answer']


def fault(kind):
    return rows('fault_vocabulary' if kind == 'vocabulary' else 'fault_listen')


# ---- learning: starts ----
@api('learning-listen-intro', 'learning-lyric-intro')
def listen_intro(f, u):
    return begin(f, u)[1]


def line_flow(name, flow, make):
    @api(name)
    def start(f, u):
        s, out = begin(f, u)
        if s:
            items = [make(s, i, l) for i, l in enumerate(s['lines'])]
            out.update(quantity=len(items), token=session(u, s, flow, items)[1], learning_data=items[0], fault_system=fault(flow))
        return out
    return start


line_flow('learning-listen', 'listen_select', listen_item)
line_flow('learning-listen-writing', 'listen_write', listen_item)
learning_lyric = line_flow('learning-lyric', 'lyric', lambda s, i, l: lyric_item(l))


@api('learning-lyric')
def learning_lyric_or_speaking(f, u):
    """LearnLyricActivity asks learnserver.example line by line; LearningSpeakingActivity asks musicapp.example for all lines."""
    if f.get('_host') != 'musicapp.example':
        return learning_lyric(f, u)
    s, out = begin(f, u)
    if s:
        out.update(learning_data=[lyric_item(l) for l in s['lines']], fault_system=fault('lyric'))
    return out


@api('learning-vocabulary')
def learning_vocabulary(f, u):
    s, out = begin(f, u)
    if not s:
        return out
    ws, out['fault_system'] = words_of(s, f), fault('vocabulary')
    if 'sound_type' not in f:  # flashcard screens: the whole list at once, no checks follow
        learn(u, s['id'], 'vocabulary')
        out['learning_data'] = [vocab(s, w, f) for w in ws]
        return out
    GUESS[(u['user_id'], s['id'])] = {'items': ws, 'wrong': {}, 'sent': 1}
    out.update(quantity=len(ws), testing_data=guess_options(s, ws, 0), learning_data=vocab(s, ws[0], f))
    return out


def guess_options(s, ws, card):
    opts = choices(ws[card]['definition_id'], [w['definition_id'] for w in s['words']], ws[card]['word_id'])[0]
    return [{'id': '%d_%s' % (card, d), 'name': next(w['word'] for w in s['words'] if w['definition_id'] == d)} for d in opts]


@api('learning-writing-vocabulary')
def learning_writing(f, u):
    s, out = begin(f, u)
    if s:
        ws = words_of(s, f)
        out.update(quantity=len(ws), token=session(u, s, 'voc_write', ws)[1], learning_data=vocab(s, ws[0], f),
                   fault_system=fault('vocabulary'))
    return out


@api('learning-word')
def learning_word(f, u):
    s, out = begin(f, u)
    if s:
        out['learning_data'] = [vocab(s, w, f) for w in s['words']] + [{}]  # every caller stops before the last element
    return out


# ---- learning: checks ----
@api('check-learning-listen')
def check_learning_listen(f, u):
    sess = take(f, u, ('listen_select', 'listen_write', 'lyric'))
    if not sess:
        return {'is_success': 0}
    items, pos, given = sess['items'], min(max(num(f.get('card_pos')), 0), len(sess['items']) - 1), f.get('answer', '').split('_')
    it = items[pos]
    if sess['flow'] == 'listen_write':  # one box per letter: 1 right, 0 wrong
        want, given = list(it['right_answer'].replace(' ', '').lower()), [g.lower() for g in given]
    else:  # one slot per word, in the line's own order: 0 marks a wrong word
        want = it.get('lyric_content') or it['sample_content'].split()
    marks = [int(i < len(given) and given[i] == w) for i, w in enumerate(want)]
    right = int(all(marks) and len(given) == len(want))
    out = ok(token=new_token(sess), is_right=right, answer=marks)
    if pos + 1 < len(items):
        out['learning_data'] = items[pos + 1]
    elif right:
        learn(u, sess['song_id'], 'lyric' if sess['flow'] == 'lyric' else 'listen')
    return out


@api('check-learning-vocabulary')
def check_learning_vocabulary(f, u):
    s = song_of(f.get('song_id'))
    if 'card_pos' in f:  # write flow: the token chain, the typed word
        sess = take(f, u, ('voc_write',))
        if not sess:
            return {'is_success': 0}
        ws = sess['items']
        pos = min(max(num(f.get('card_pos')), 0), len(ws) - 1)
        right = int(norm(f.get('word', '')) == norm(ws[pos]['word']))
        out = ok(token=new_token(sess), is_right=right, right_answer=ws[pos]['word'])
        if pos + 1 < len(ws):
            out['learning_data'] = vocab(s, ws[pos + 1], f)
        elif right:
            learn(u, s['id'], 'vocabulary')
        return out
    g = GUESS.get((u['user_id'], f.get('song_id')))  # guess flow: token is the tapped option id "<card>_<definition_id>"
    card, _, did = f.get('token', '').partition('_')
    card = num(card, -1)
    if not g or not 0 <= card < len(g['items']):
        return {'is_success': 0}
    ws = g['items']
    right = int(did == ws[card]['definition_id'])
    g['wrong'][card] = g['wrong'].get(card, 0) + 1 - right
    out = ok(is_right=right)
    if right or g['wrong'][card] >= 3:  # card done: the app then answers it locally, so send the next card once
        if card + 1 < len(ws) and g['sent'] == card + 1:
            g['sent'] += 1
            out.update(testing_data=guess_options(s, ws, card + 1), learning_data=vocab(s, ws[card + 1], f))
        elif card + 1 == len(ws):
            learn(u, s['id'], 'vocabulary')
    return out


# ---- testing ----
def test_flow(name, kind, make):
    @api(name)
    def start(f, u):
        s, out = begin(f, u)
        if s:
            sess, token = session(u, s, kind, make(s))
            LAST_TEST[(u['user_id'], s['id'], kind)] = sess
            out.update(quantity=len(sess['items']), token=token, learning_data=sess['items'][0])
        return out


test_flow('testing-vocabulary', 'vocabulary', vocab_test)
test_flow('testing-listen', 'listen', listen_test)
test_flow('testing-lyric', 'lyric', lambda s: line_test(s, (1, 2, 5, 3)))


@api('check-testing-vocabulary', 'check-testing-listen')
def check_testing(f, u):
    sess = take(f, u, KINDS)
    if not sess or sess['pos'] >= len(sess['items']):
        return {'is_success': 0}
    q = sess['items'][sess['pos']]
    a = f.get('answer', '')
    right, answer = judge(q, a)
    sess['answers'].append({'ref': q.get('word_id') or q.get('paragraph_id') or q['sample_ref_id'], 'right': right,
                            'ua': q.get('answer_' + a.strip(), a) if isinstance(answer, int) else a})
    sess['pos'] += 1
    out = ok(token=new_token(sess), is_right=right, right_answer=answer)
    if sess['pos'] < len(sess['items']):
        out['learning_data'] = sess['items'][sess['pos']]
    return out


def post_flow(name, kind):
    @api(name)
    def post(f, u):
        s = song_of(f.get('song_id'))
        g = gate(u, s)
        sess = None if g else LAST_TEST.pop((u['user_id'], s['id'], kind), None)
        if not sess:
            return g or {'is_robot': 0, 'is_success': 0}
        secs = 0
        for key in ('data_answer_guess', 'data_answer_write', 'data_answer_paragraph'):
            try:
                secs += sum(num(x.get('time')) for x in json.loads(f.get(key) or '[]') if isinstance(x, dict))
            except ValueError:
                pass
        items, right = sess['items'], sum(a['right'] for a in sess['answers'])
        guess = sum(1 for q in items if q.get('type') == 1 or 'type' not in q and q['question_type'] in (1, 3, 4))
        p = prog(u, s['id'], create=True)
        p['tests'].append({'kind': kind, 'right': right, 'total': len(items), 'time': secs, 'guess': guess,
                           'write': len(items) - guess, 'passed': int(right * 100 >= PASS_PERCENT * len(items)),
                           'at': int(time.time()), 'items': sess['answers']})
        learn(u, s['id'], kind)
        p['is_passed'] = int(all(passed(p, k) for k in KINDS))
        p['right_answer_time'] = sum(best(p, k)['time'] for k in KINDS if tests(p, k))
        return ok(is_robot=0)


post_flow('post-testing-vocabulary', 'vocabulary')
post_flow('post-testing-listen', 'listen')
post_flow('post-testing-lyric', 'lyric')


# ---- results, histories, rankings ----
def best(p, kind):
    return max(tests(p, kind), key=lambda t: (t['right'], -t['time']))


def learn_info(u, s, p):
    learned = lambda k: int(bool(p) and (k in p['learned'] or bool(tests(p, k))))
    tested = [bool(tests(p, k)) for k in KINDS]
    pv, pl, py = (passed(p, k) for k in KINDS)
    return {'user_learn_id': '%s_%s' % (u['user_id'], s['id']), 'user_id': u['user_id'], 'song_id': s['id'], 'song_pos': 0,
            'is_filter': 0, 'is_learn': int(bool(p)), 'is_learned_vocabulary': learned('vocabulary'),
            'is_test': learned('vocabulary'), 'is_passed_vocabulary': pv,
            'is_learn_listen': int(pv or learned('listen')), 'is_learned_listen': learned('listen'), 'is_passed_listen': pl,
            'is_learn_lyric': int(pl or learned('lyric')), 'is_learned_lyric': learned('lyric'), 'is_passed_lyric': py,
            'is_tested': 2 if all(tested) else int(any(tested)), 'is_passed': p['is_passed'] if p else 0,
            'is_retested': int(any(len(tests(p, k)) > 1 for k in KINDS)), 'is_get_notification': 0}


def history(u, s, p, kind, key):
    ts = tests(p, kind)
    if not ts:
        return None
    t = ts[-1]
    return {key: '%s_%s_%d' % (u['user_id'], s['id'], len(ts)), 'user_id': u['user_id'], 'song_id': s['id'],
            'test_times': len(ts), 'guess_number': t['guess'], 'write_number': t['write'], 'remember_ratio': t['right'],
            'miss_ratio': t['total'] - t['right'], 'finish_time': t['time'], 'right_answer_time': t['time']}


@api('get-song-info')
def song_info(f, u):
    s = song_of(f.get('song_id'))
    g = gate(u, s)
    if g:
        return g
    p = prog(u, s['id'])
    return ok(is_robot=0, song_info=song_json(s, u), user_learn_info=learn_info(u, s, p), is_review=p['is_passed'] if p else 0,
              test_history_vocabulary=history(u, s, p, 'vocabulary', 'test_history_vocabulary_id'),
              test_history_listen=history(u, s, p, 'listen', 'test_history_listen_id'),
              test_history_lyric=history(u, s, p, 'lyric', 'test_history_listen_id'), coin=0)


def summary(p, kind):
    ts = tests(p, kind)
    if not ts:
        return {}
    t, b = ts[-1], best(p, kind)
    pct = t['right'] * 100 // t['total']
    first_pass = t['passed'] and not any(x['passed'] for x in ts[:-1])
    return {'lastest_remember': t['right'], 'total': t['total'], 'lastest_right_time': str(t['time']), 'lastest_times': len(ts),
            'best_remember': str(b['right']), 'best_time': str(b['time']), 'msg_result': str(pct),
            'msg_case': (1 if first_pass else 2) if t['passed'] else (3 if len(ts) == 1 else 4),
            'msg_content': 'Well done, you passed this step.' if t['passed'] else
            'You need %d%% to pass. Learn again and retry.' % PASS_PERCENT}


def vocab_rows(s, t):
    good = {a['ref'] for a in t['items'] if a['right']} - {a['ref'] for a in t['items'] if not a['right']}
    row = lambda w, ty: {'word': w['word'], 'word_type': w['word_type'], 'definition_en': w['definition_en'],
                         'definition_vi': w['definition_vi'], 'image_url': image_url('word_' + w['word_id']), 'sound_url': '',
                         'pronounce': w['pronounce'], 'type': ty, 'number': 0}
    miss = [row(w, 2) for w in s['words'] if w['word_id'] not in good]
    hit = [row(w, 4) for w in s['words'] if w['word_id'] in good]
    return [{'type': 1, 'number': len(miss)}] + miss + [{'type': 3, 'number': len(hit)}] + hit + [{'type': 0}]


def line_rows(s, t):
    lines = {l['id']: l for l in s['lines']}
    row = lambda a, ty: {'title': '', 'word': 0, 'sample_content': blanked(lines[a['ref']]), 'paragraph_content': lines[a['ref']]['en'],
                         'sample_content_vi': lines[a['ref']]['vi'], 'word_type': lines[a['ref']]['hint'],
                         'right_answer': lines[a['ref']]['blank'], 'start_time': lines[a['ref']]['start'],
                         'end_time': lines[a['ref']]['end'], 'answer_by_user': a['ua'].replace('_', ' '), 'type': ty}
    para = s['lines'][:3]  # the paragraph-order question of the listening test (listen_test)
    joined = '_'.join(l['en'] for l in para)
    para_row = lambda a, ty: {'title': '', 'word': 0, 'paragraph_content': joined, 'right_answer': joined,
                              'start_time': para[0]['start'], 'end_time': para[-1]['end'], 'answer_by_user': a['ua'], 'type': 5}
    rows_of = lambda ok, ty: [(row if a['ref'] in lines else para_row)(a, ty) for a in t['items'] if a['right'] == ok]
    wrong, right = rows_of(0, 3), rows_of(1, 4)
    return ([{'type': 1, 'title': 'Wrong answers', 'word': len(wrong)}] + wrong
            + [{'type': 2, 'title': 'Right answers', 'word': len(right)}] + right)


def result_flow(name, kind, extra):
    @api(name)
    def result(f, u):
        s = song_of(f.get('song_id'))
        g = gate(u, s)
        if g:
            return g
        p = prog(u, s['id'])
        out = ok(is_robot=0, is_expired=0, song_info=song_json(s, u), **summary(p, kind))
        if tests(p, kind):
            out['list_word'] = (vocab_rows if kind == 'vocabulary' else line_rows)(s, tests(p, kind)[-1])
        if extra:
            out['userlearn_info'] = learn_info(u, s, p)
        return out


result_flow('testing-vocabulary-result', 'vocabulary', True)
result_flow('testing-lyric-result', 'lyric', False)
result_flow('testing-listen-result', 'listen', False)  # for the missing ResultTestListenActivity (path inferred)


@api('get-song-ranking')
def song_ranking(f, u):
    users, out = {x['user_id']: x for x in STATE.get('users', [])}, []
    for p in rows('progress'):
        if p['song_id'] == f.get('song_id') and p['tests'] and p['user_id'] in users:
            bs, x = [best(p, k) for k in KINDS if tests(p, k)], users[p['user_id']]
            out.append({'user_id': p['user_id'], 'user_name': ('%s %s' % (x.get('first_name', ''), x.get('last_name', ''))).strip(),
                        'remember_ratio': sum(b['right'] for b in bs), 'right_answer_time': sum(b['time'] for b in bs),
                        'test_time': len(p['tests']), 'test_times': len(p['tests'])})
    out.sort(key=lambda r: (-r['remember_ratio'], r['right_answer_time']))
    for i, r in enumerate(out):
        r['rank_pos'] = i + 1
    me = next((r for r in out if r['user_id'] == u['user_id']), None) or {
        'user_id': u['user_id'], 'user_name': ('%s %s' % (u.get('first_name', ''), u.get('last_name', ''))).strip(),
        'remember_ratio': 0, 'right_answer_time': 0, 'test_time': 0, 'test_times': 0, 'rank_pos': len(out) + 1}
    start = max(num(f.get('start')), 0)
    return ok(user_ranking=me, ranking_song=out[start:start + (num(f.get('limit')) or len(out))])
