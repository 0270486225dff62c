#!/usr/bin/env bash
# 在后台启动服务器替身（stubs/BackendServer.java），等它应答后执行给定的命令，结束时停止服务器。
# 用法：bash stubs/with-server.sh 命令 [参数…]
cd "$(dirname "$0")/.." || exit 1
config=src/main/resources/ServerConfig.properties
port=$(sed -n 's/^Server\.Address=.*:\([0-9][0-9]*\).*$/\1/p' "$config")
log=$(mktemp)
java stubs/BackendServer.java "$config" stubs > "$log" 2>&1 &
server=$!
trap 'kill $server 2>/dev/null; rm -f "$log"' EXIT
for _ in $(seq 1 60); do
	if (exec 3<>"/dev/tcp/localhost/$port") 2>/dev/null; then
		"$@"
		exit $?
	fi
	kill -0 $server 2>/dev/null || break
	sleep 1
done
echo "服务器替身未能启动：" >&2
cat "$log" >&2
exit 1
