// 预订：#/reserver 新增第一步（预订人、床位、费用），标题栏“下一步”转 #/reserveOldAdd 第二步（长者信息、保存）；
// #/reserveDetail 按 params.id 载入预订，可编辑保存、退订、拨号。选项都经 android 桥的选择器取得，
// 选择器的结果由下面的全局回调（getSexResult 等）填回表单。
(function () {
    var SEX = {1: '男', 2: '女'};
    var ID_TYPE = {1: '身份证', 2: '护照'};
    var CARE = {1: '自理', 2: '半护', 3: '特护'};
    var RELATION = {1: '儿子', 2: '女儿', 3: '配偶', 4: '父亲', 5: '母亲', 6: '本人', 7: '哥哥', 8: '姐姐', 9: '弟弟',
        10: '妹妹', 11: '侄儿/女', 12: '儿媳', 13: '女婿', 14: '外甥/女', 15: '孙子/女', 16: '师生', 17: '朋友',
        18: '亲属委托代理人', 99: '其他'};
    var STATUS = {1: '已申请入住', 2: '已预订', 3: '已退订'};
    // saveReserveInfo 必读的字段（[键, 名称]），及其中按整数读的
    var REQUIRED = [['reserveName', '预订人姓名'], ['reserveSex', '预订人性别'], ['reserveIdCardType', '预订人证件类型'],
        ['reservePhone', '预订人电话'], ['reserveRelation', '与长者关系'], ['bed', '床位'], ['bedFee', '床位费'],
        ['startDate', '预订开始日期'], ['endDate', '预订结束日期'], ['deposit', '定金'], ['name', '长者姓名'],
        ['sex', '长者性别'], ['idCardType', '长者证件类型'], ['idCard', '长者证件号码'], ['birthday', '出生日期'],
        ['nation', '民族'], ['careType', '护理情况'], ['kosekiAreaId', '籍贯'], ['areaId', '居住地区'],
        ['address', '详细地址'], ['stayDate', '入住日期']];
    var INTS = ['reserveSex', 'reserveIdCardType', 'reserveRelation', 'bedFee', 'idCardType', 'careType', 'sex', 'kosekiAreaId'];

    var form = {blockRoom: false};
    var names = {};      // 选择项显示的文字
    var pending = null;  // 等待性别、证件类型、日期选择结果的字段
    var area = {provinceId: 0, cityId: 0};

    function text(v) {
        return v === undefined || v === null ? '' : String(v);
    }

    function shown(key) {
        return names[key] !== undefined ? names[key] : text(form[key]);
    }

    function set(key, value, name) {
        form[key] = value;
        if (name !== undefined) names[key] = name;
        render();
    }

    function toast(msg) {
        android.showToast(JSON.stringify({msg: msg}));
    }

    function row(label, content) {
        var div = document.createElement('div');
        div.className = 'row';
        var l = document.createElement('label');
        l.textContent = label;
        div.appendChild(l);
        div.appendChild(content);
        return div;
    }

    function input(label, key, type) {
        var field = document.createElement('input');
        field.type = type || 'text';
        field.value = text(form[key]);
        field.oninput = function () {
            form[key] = field.value;
        };
        return row(label, field);
    }

    // 点一行打开选择器；open 调 android 的选择方法
    function picker(label, key, open) {
        var span = document.createElement('span');
        span.textContent = shown(key) || '请选择';
        var div = row(label, span);
        div.onclick = function () {
            pending = key;
            open();
        };
        return div;
    }

    function button(label, minor, onClick) {
        var b = document.createElement('button');
        b.textContent = label;
        if (minor) b.className = 'minor';
        b.onclick = onClick;
        return b;
    }

    function bookerRows() {
        var block = document.createElement('input');
        block.type = 'checkbox';
        block.checked = !!form.blockRoom;
        block.onclick = function () {
            block.checked = !!form.blockRoom;
            if (form.blockRoom) {
                set('blockRoom', false);
            } else {
                android.blockRoomConfirm(JSON.stringify({msg: '包房将按整间房收取床位费，确定包房吗？'}));
            }
        };
        return [input('预订人姓名', 'reserveName'),
            picker('预订人性别', 'reserveSex', function () { android.showSexPicker(); }),
            picker('证件类型', 'reserveIdCardType', function () { android.showIDTypePicker(); }),
            input('证件号码', 'reserveIdCard'),
            input('联系电话', 'reservePhone', 'tel'),
            picker('与长者关系', 'reserveRelation', function () { android.showRelationPicker(); }),
            row('包房', block),
            picker('床位', 'bed', function () { android.showBedPicker(JSON.stringify({isBookAll: !!form.blockRoom})); }),
            row('床位费(元/月)', document.createTextNode(text(form.bedFee))),
            picker('预订开始日期', 'startDate', function () { android.showDatePicker(); }),
            picker('预订结束日期', 'endDate', function () { android.showDatePicker(); }),
            input('定金(元)', 'deposit', 'number'),
            input('备注', 'remark')];
    }

    function elderRows() {
        return [input('长者姓名', 'name'),
            picker('性别', 'sex', function () { android.showSexPicker(); }),
            picker('证件类型', 'idCardType', function () { android.showIDTypePicker(); }),
            input('证件号码', 'idCard'),
            picker('出生日期', 'birthday', function () { android.showDatePicker(); }),
            picker('民族', 'nation', function () { android.showNationPicker(); }),
            picker('护理情况', 'careType', function () { android.showNursePicker(); }),
            picker('籍贯', 'kosekiAreaId', function () { android.showResidencePicker(''); }),
            picker('居住地区', 'areaId', function () { android.showAreaPicker(JSON.stringify(area)); }),
            input('详细地址', 'address'),
            picker('入住日期', 'stayDate', function () { android.showDatePicker(); })];
    }

    function cancelRows() {
        return [picker('退订日期', 'refundDate', function () { android.showDatePicker(); }),
            picker('退订理由', 'reasonId', function () { android.showReasonPicker(); }),
            input('退款金额(元)', 'refund', 'number'),
            input('退订说明', 'refundRemark')];
    }

    function save() {
        for (var i = 0; i < REQUIRED.length; i++) {
            if (text(form[REQUIRED[i][0]]).trim() === '') {
                toast('请填写' + REQUIRED[i][1]);
                return;
            }
        }
        var info = {blockRoom: !!form.blockRoom, remark: text(form.remark), reserveIdCard: text(form.reserveIdCard)};
        REQUIRED.forEach(function (r) {
            info[r[0]] = INTS.indexOf(r[0]) >= 0 ? Number(form[r[0]]) : text(form[r[0]]);
        });
        if (form.id) info.id = Number(form.id);
        if (form.bedId) info.bedId = Number(form.bedId);
        android.saveReserveInfo(JSON.stringify(info));
    }

    function cancelReserve() {
        if (!form.refundDate || !form.reasonId) {
            toast(form.refundDate ? '请选择退订理由' : '请选择退订日期');
            return;
        }
        android.cancelReserve(JSON.stringify({id: Number(form.id), refundDate: form.refundDate, reasonId: String(form.reasonId),
            refund: text(form.refund), remark: text(form.refundRemark)}));
    }

    function render() {
        var route = location.hash.replace(/^#\//, '').split('?')[0];
        var app = document.getElementById('app');
        app.innerHTML = '';
        var rows = route === 'reserver' ? bookerRows() : route === 'reserveOldAdd' ? elderRows()
            : [row('预订状态', document.createTextNode(text(STATUS[form.reserveStatus])))].concat(bookerRows(), elderRows());
        rows.forEach(function (r) {
            app.appendChild(r);
        });
        if (route === 'reserveDetail') {
            app.appendChild(button('拨打电话', false, function () {
                android.callPhone(JSON.stringify({phone: text(form.reservePhone)}));
            }));
            if (form.reserveStatus !== 3) {
                app.appendChild(button('保存修改', false, save));
                cancelRows().forEach(function (r) {
                    app.appendChild(r);
                });
                app.appendChild(button('退订', true, cancelReserve));
            }
        } else if (route === 'reserveOldAdd') {
            app.appendChild(button('保存', false, save));
        }
        app.appendChild(button('返回', true, function () {
            android.goBack();
        }));
    }

    // ---- 选择器的结果（WebViewFragment 以 javascript: 调用） ----
    window.getSexResult = function (v) {
        set(pending, v, SEX[v]);
    };
    window.getIdCardResult = function (v) {
        set(pending, v, ID_TYPE[v]);
    };
    window.getDateResult = function (o) {
        set(pending, o.date);
    };
    window.getNurseResult = function (v) {
        set('careType', v, CARE[v]);
    };
    window.getRelationResult = function (v) {
        set('reserveRelation', v, RELATION[v]);
    };
    window.getNationResult = function (o) {
        set('nation', o.nationId, o.nationName);
    };
    window.getResidenceResult = function (o) {
        set('kosekiAreaId', o.cityId, o.provinceName + ' ' + o.cityName);
    };
    window.getAreaResult = function (o) {
        area = {provinceId: o.provinceId, cityId: o.cityId};
        set('areaId', o.areaId, o.provinceName + ' ' + o.cityName + ' ' + o.areaName);
    };
    window.getBedResult = function (o) {
        form.bedId = o.bedId;
        form.bedFee = o.bedFee;
        set('bed', o.bed);
    };
    window.getReasonResult = function (o) {
        set('reasonId', o.reasonId, o.reasonName);
    };
    // 1：确认包房（须再选床位，按房费）；0：取消或离开床位选择，不再包房
    window.cancelBlockRoom = function (v) {
        if (v == 1) {
            form.bed = '';
            form.bedId = null;
            form.bedFee = '';
        }
        set('blockRoom', v == 1);
    };

    window.addEventListener('hashchange', render);
    if (params.id > 0) {
        api('GET', 'reservation/' + params.id, {}, function (r) {
            for (var k in r) form[k] = r[k];
            form.blockRoom = r.blockRoom == 1;
            names = {reserveSex: SEX[r.reserveSex], reserveIdCardType: ID_TYPE[r.reserveIdCardType], sex: SEX[r.sex],
                idCardType: ID_TYPE[r.idCardType], reserveRelation: RELATION[r.reserveRelation], careType: CARE[r.careType],
                nation: r.nationName, kosekiAreaId: r.kosekiAreaName, areaId: r.areaName};
            render();
        });
    } else {
        render();
    }
})();
