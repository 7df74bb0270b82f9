#!/usr/bin/env python3
"""Stand-in (stubs/) for the DMX4All StageProfi MK2 device, which can't be had here.

Not the device: a plain program on a pseudo-terminal that answers the driver's telegrams and keeps
512 DMX values, so reads return what was written.
Usage: python3 stubs/stageprofi_standin.py [PATH]   (PATH defaults to /dev/ttyStageProfi)
"""
import os
import signal
import sys
import tty

ADDRESS_COUNT = 512
INFO = b''.join(line + b'\n' for line in (
    b'StageProfi MK2 stand-in',
    b'not a device: a program on a pseudo-terminal',
    b'512 DMX addresses',
    b'text telegrams: C? I CnnnLvvv Cnnn?',
    b'binary telegrams: FF write, FE read',
    b'values kept while it runs',
    b'stage ready'))


def answer(buf, values):
    """Answers the first whole telegram in buf; returns (bytes taken, answer), (0, None) when incomplete."""
    first = buf[0]
    if first in (0xFF, 0xFE):
        if len(buf) < 4:
            return 0, None
        start, count = buf[1] | (buf[2] << 8), buf[3]
        if first == 0xFE:
            return 4, bytes(values[a] if a < ADDRESS_COUNT else 0 for a in range(start, start + count)) + b'G'
        if len(buf) < 4 + count:
            return 0, None
        for i in range(count):
            if start + i < ADDRESS_COUNT:
                values[start + i] = buf[4 + i]
        return 4 + count, b'G'
    if first == ord('I'):
        return 1, INFO
    if first != ord('C'):
        return 1, b''
    if len(buf) < 2:
        return 0, None
    if buf[1] == ord('?'):
        return 2, b'G'
    if len(buf) < 5:
        return 0, None
    if not buf[1:4].isdigit() or int(buf[1:4]) >= ADDRESS_COUNT:
        return 1, b''
    address = int(buf[1:4])
    if buf[4] == ord('?'):
        return 5, b'%03dG' % values[address]
    if buf[4] != ord('L'):
        return 1, b''
    if len(buf) < 8:
        return 0, None
    if not buf[5:8].isdigit():
        return 1, b''
    values[address] = min(int(buf[5:8]), 255)
    return 8, b'G'


def main():
    path = sys.argv[1] if len(sys.argv) > 1 else '/dev/ttyStageProfi'
    master, slave = os.openpty()
    tty.setraw(slave)
    if os.path.lexists(path):
        os.remove(path)
    os.symlink(os.ttyname(slave), path)
    signal.signal(signal.SIGTERM, lambda *_: sys.exit(0))
    print('StageProfi stand-in on %s (%s)' % (path, os.ttyname(slave)), flush=True)
    values = bytearray(ADDRESS_COUNT)
    buf = bytearray()
    try:
        while True:
            buf += os.read(master, 1024)
            while buf:
                taken, reply = answer(buf, values)
                if not taken:
                    break
                del buf[:taken]
                os.write(master, reply)
    except KeyboardInterrupt:
        pass
    finally:
        os.remove(path)


if __name__ == '__main__':
    main()
