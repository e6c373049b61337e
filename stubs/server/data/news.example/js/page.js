// Functions the app calls in its WebView pages (fragment/NewsDetailFragment: javascript:...).
function bump(id) { var e = document.getElementById(id); if (e) e.innerHTML = parseInt(e.innerHTML || '0') + 1; }
function t_callback(o) { if (o.result) bump('praise'); }
function ding(id) { bump('d' + id); }
function cai(id) { bump('c' + id); }
function changebtn(id, status) { var e = document.getElementById('play'); if (e) e.innerHTML = status == 2 ? '暂停' : '收听'; }
function NightMode(mode) { document.body.className = mode; }
function n_callback_user(token, userid, appid) {}
function n_callback_userpoint(lng, lat, type) {}
