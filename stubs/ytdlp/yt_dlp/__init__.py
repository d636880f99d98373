# Stand-in for the yt-dlp package (the YouTube resolver/downloader the player runs in its embedded Python).
# It answers from the backend stand-in: stream URLs point at <backend>/yt/<id>/..., the backend URL is in the file "host"
# beside this one. An id starting with "live" is a live broadcast; one starting with "gone" fails extraction.
# A playlist lists the ids in the file "playlist-<list id>" beside this one (one id a line).
# Downloads are not served.
import os
import re

_HERE = os.path.dirname(os.path.abspath(__file__))


class DownloadError(Exception):
    pass


def _host():
    with open(os.path.join(_HERE, 'host')) as f:
        return f.read().strip().rstrip('/')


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
        return {'id': vid, 'is_live': False, 'duration': 60, 'language': 'en',
                'requested_formats': [
                    {'format_id': '136', 'vcodec': 'avc1', 'acodec': 'none', 'height': 720, 'url': base + '/video.mp4'},
                    {'format_id': '140', 'vcodec': 'none', 'acodec': 'mp4a', 'url': base + '/audio.m4a'}]}

    def download(self, urls):
        raise DownloadError('downloads are not served by the stand-in')
