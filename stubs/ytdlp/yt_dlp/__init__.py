# Stand-in for the yt-dlp package (the YouTube resolver/downloader the player runs in its embedded Python).
# It answers from the backend stand-in: stream URLs point at <backend>/yt/<id>/..., the backend URL is in the file "host"
# beside this one. An id starting with "live" is a live broadcast; one starting with "gone" fails extraction.
# A playlist lists the ids in the file "playlist-<list id>" beside this one (one id a line).
# Stream URLs carry an expiry and a signature as YouTube's do. download() fetches the format its 'format' option selects to
# 'outtmpl' and, with 'writesubtitles', the captions of the 'subtitleslangs' to <outtmpl>.<lang>.vtt, as yt-dlp names them.
import hashlib
import os
import re
import time
import urllib.request

_HERE = os.path.dirname(os.path.abspath(__file__))


class DownloadError(Exception):
    pass


def _host():
    with open(os.path.join(_HERE, 'host')) as f:
        return f.read().strip().rstrip('/')


def _signed(url):
    expire = int(time.time()) + 6 * 3600
    return '%s?expire=%d&signature=%s' % (url, expire, hashlib.sha1(('%s %d' % (url, expire)).encode()).hexdigest())


def _matches(fmt, key, op, value):
    have = fmt.get(key)
    if have is None:
        return False
    if isinstance(have, (int, float)):
        return {'<=': have <= float(value), '>=': have >= float(value), '<': have < float(value), '>': have > float(value),
                '=': have == float(value), '!=': have != float(value)}.get(op, False)
    return {'=': have == value, '!=': have != value, '^=': have.startswith(value), '$=': have.endswith(value),
            '*=': value in have, '~=': re.search(value, have) is not None}.get(op, False)


def _pick(formats, spec):
    # one format per alternative of the selector: bv* (has video), bv (video only), ba (audio only), b (both), with [filters]
    for alt in spec.split('/'):
        kind, filters = re.match(r'(b[va]?\*?)(.*)', alt).groups()
        for fmt in formats:
            video, audio = fmt.get('vcodec') != 'none', fmt.get('acodec') != 'none'
            if {'bv*': video, 'bv': video and not audio, 'ba': audio and not video, 'ba*': audio, 'b': video and audio}.get(kind) \
                    and all(_matches(fmt, *f) for f in re.findall(r'\[(\w+)([<>=!^$*~]+)([^\]]+)\]', filters)):
                return fmt
    raise DownloadError('requested format not available: ' + spec)


def _fetch(url, path, timeout):
    try:
        with urllib.request.urlopen(url, timeout=timeout) as answer, open(path + '.part', 'wb') as out:
            out.write(answer.read())
    except Exception as e:
        raise DownloadError('unable to download %s: %r' % (url, e))
    os.replace(path + '.part', path)


def parse_options(args):
    return {'extractor_args': None}


class YoutubeDL(object):
    def __init__(self, opts=None):
        self.opts = dict(opts or {})

    def __enter__(self):
        return self

    def __exit__(self, *exc):
        return False

    def extract_info(self, url, download=False):
        listed = re.search(r'[?&]list=([^&#]+)', url)
        if listed and not self.opts.get('noplaylist', True):
            path = os.path.join(_HERE, 'playlist-' + listed.group(1))
            if not os.path.exists(path):
                raise DownloadError('playlist not found: ' + listed.group(1))
            with open(path) as f:
                ids = [line.strip() for line in f if line.strip()]
            return {'id': listed.group(1), 'entries': [{'id': i, 'duration': 60} for i in ids]}
        found = re.search(r'[?&]v=([^&#]+)', url)
        if not found:
            raise DownloadError('unsupported url ' + url)
        vid = found.group(1)
        if vid.startswith('gone'):
            raise DownloadError('video unavailable: ' + vid)
        base = _host() + '/yt/' + vid
        if vid.startswith('live'):
            return {'id': vid, 'is_live': True, 'url': base + '/live.m3u8', 'format_id': 'hls', 'height': 720}
        formats = [{'format_id': '136', 'ext': 'mp4', 'vcodec': 'avc1.4d401f', 'acodec': 'none', 'height': 720, 'fps': 30,
                    'url': _signed(base + '/video.mp4')},
                   {'format_id': '140', 'ext': 'm4a', 'vcodec': 'none', 'acodec': 'mp4a.40.2', 'audio_channels': 2,
                    'url': _signed(base + '/audio.m4a')}]
        return {'id': vid, 'ext': 'mp4', 'is_live': False, 'duration': 60, 'language': 'en', 'formats': formats,
                'requested_formats': formats, 'subtitles': {'en': [{'ext': 'vtt', 'url': _signed(base + '/captions.en.vtt')}]}}

    def download(self, urls):
        timeout = self.opts.get('socket_timeout', 30)
        for url in urls:
            info = self.extract_info(url)
            target = self.opts['outtmpl']
            if not self.opts.get('skip_download'):
                _fetch(_pick(info['formats'], self.opts.get('format') or 'b')['url'], target, timeout)
            if self.opts.get('writesubtitles'):
                name, ext = os.path.splitext(target)
                stem = name if ext[1:] == info['ext'] else target
                for lang, tracks in info.get('subtitles', {}).items():
                    if any(re.match(p + '$', lang) for p in self.opts.get('subtitleslangs') or ['en']):
                        for track in tracks:
                            if track['ext'] == self.opts.get('subtitlesformat', 'vtt'):
                                _fetch(track['url'], '%s.%s.%s' % (stem, lang, track['ext']), timeout)
        return 0
