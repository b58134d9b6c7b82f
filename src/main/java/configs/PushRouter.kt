package configs

import com.zm.common.router.KueRouter
import service.OnBottomNavigationSelected

/** Opens the page of a pushed url: the bottom tab of that route is switched to; any other route is pushed with its params. */
fun OnBottomNavigationSelected.pushJumpRouterByUrl(url: String) {
    val path = url.substringBefore("?")
    val page = KueRouter.getFragment(path)
    if (page != null && getBottomNavigationFragment(path)?.javaClass == page.javaClass) {
        switchFragment(path)
    } else {
        KueRouter.pushUri(url)
    }
}
