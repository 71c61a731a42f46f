// 页面共用：经 android 桥取参数和服务器地址，带 token 请求后台
var params = JSON.parse(window.android ? android.getParams() : '{}');

function api(method, path, data, done) {
    var xhr = new XMLHttpRequest();
    var query = [];
    for (var k in data) {
        if (data[k] !== undefined && data[k] !== null) query.push(encodeURIComponent(k) + '=' + encodeURIComponent(data[k]));
    }
    var url = android.getHost() + path + (method === 'GET' && query.length ? '?' + query.join('&') : '');
    xhr.open(method, url);
    xhr.setRequestHeader('token', params.token);
    if (method !== 'GET') xhr.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
    xhr.onload = function () {
        var reply = JSON.parse(xhr.responseText);
        if (reply.code === '00') done(reply.data);
        else android.showToast(JSON.stringify({msg: reply.msg}));
    };
    xhr.send(method === 'GET' ? null : query.join('&'));
}
