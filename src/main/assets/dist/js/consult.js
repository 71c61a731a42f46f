// 咨询详情（#/consultDetail）：按 params.id 载入咨询及其跟进记录，按钮经 android 桥拨号、编辑、跟进、删除、返回
(function () {
    var SEX = {1: '男', 2: '女'};
    var RELATION = {1: '子女', 2: '亲友', 3: '本人', 4: '配偶', 99: '其他'};
    var WAY = {1: '来电', 2: '来访', 3: '留电', 99: '其他'};
    var SOURCE = {1: '朋友介绍', 2: '宣传单', 3: '附近居民', 4: '商报', 5: '网络', 6: '百度留电', 7: '电转访',
        8: '其他门店推荐', 9: '商报(夹报)', 10: '义诊', 11: '入住老人推荐', 12: '政府推荐', 99: '其它'};
    var CARE = {1: '自理', 2: '半护', 3: '特护'};
    var STATUS = {1: '已咨询', 2: '已预订', 3: '已申请入住', 4: '已在住'};
    // 编辑页（ConsBean）读取的字段
    var KEYS = ['id', 'advisoryName', 'advisorySex', 'advisoryRelation', 'advisory', 'advisoryDate', 'name', 'sex',
        'age', 'phone', 'remark', 'advisoryPhone', 'sources', 'situation', 'advisoryStatus'];

    function text(v) {
        return v === undefined || v === null ? '' : String(v);
    }

    function row(label, value) {
        var div = document.createElement('div');
        div.className = 'row';
        var l = document.createElement('label');
        l.textContent = label;
        var span = document.createElement('span');
        span.textContent = text(value);
        div.appendChild(l);
        div.appendChild(span);
        return div;
    }

    function button(label, minor, onClick) {
        var b = document.createElement('button');
        b.textContent = label;
        if (minor) b.className = 'minor';
        b.onclick = onClick;
        return b;
    }

    function show(a) {
        var app = document.getElementById('app');
        app.innerHTML = '';
        [['咨询人', a.advisoryName], ['性别', SEX[a.advisorySex]], ['联系方式', a.advisoryPhone],
            ['与长者关系', RELATION[a.advisoryRelation]], ['长者姓名', a.name], ['长者性别', SEX[a.sex]],
            ['年龄', a.age], ['长者手机', a.phone], ['照护情况', CARE[a.situation]], ['咨询方式', WAY[a.advisory]],
            ['咨询日期', a.advisoryDate], ['咨询状态', STATUS[a.advisoryStatus]], ['来源渠道', SOURCE[a.sources]],
            ['备注', a.remark], ['跟进次数', a.itemCount]].forEach(function (r) {
            app.appendChild(row(r[0], r[1]));
        });
        (a.items || []).forEach(function (item) {
            app.appendChild(row(item.trackTime, item.remark));
        });
        var phones = [a.advisoryPhone, a.phone].filter(function (p) {
            return p;
        });
        app.appendChild(button('拨打电话', false, function () {
            android.callPhone(JSON.stringify({phone: phones.join(',')}));
        }));
        app.appendChild(button('跟进', false, function () {
            android.advisoryFollow(JSON.stringify({id: a.id}));
        }));
        app.appendChild(button('编辑', true, function () {
            var bean = {};
            KEYS.forEach(function (k) {
                if (a[k] !== undefined && a[k] !== null) bean[k] = a[k];
            });
            android.advisoryEdit(JSON.stringify(bean));
        }));
        app.appendChild(button('删除', true, function () {
            android.advisoryDelete(JSON.stringify({id: String(a.id)}));
        }));
        app.appendChild(button('返回', true, function () {
            android.goBack();
        }));
    }

    api('GET', 'advisory/selectById', {id: params.id}, show);
})();
