/*
 * Gathers link Monos produced by infix withRel calls inside a DSL scope that is bound to a
 * controller class and a resource. build then merges them into that resource. Top-level helpers
 * build links without registering them, or attach links to a model from a publisher.
 */
package ch.gardato.hateoas.server.reactive

import kotlinx.coroutines.reactor.awaitSingle
import org.reactivestreams.Publisher
import org.springframework.hateoas.Link
import org.springframework.hateoas.LinkRelation
import org.springframework.hateoas.RepresentationModel
import org.springframework.hateoas.server.reactive.WebFluxLinkBuilder

import reactor.core.publisher.Flux
import reactor.core.publisher.Mono
import kotlin.jvm.java
import kotlin.reflect.KClass

open class WebFluxLinkBuilderDsl<C, R : RepresentationModel<R>>(
    private val controller: Class<C>,
    private val resource: R,
    private val links: MutableList<Mono<Link>> = mutableListOf()
) {

    /**
     * methodOn returns a proxy of the controller, and func calls one of its methods on that proxy
     * so the call can be turned into a link.
     */
    fun <R> linkTo(func: C.() -> R): WebFluxLinkBuilder.WebFluxBuilder {
        return WebFluxLinkBuilder.linkTo(WebFluxLinkBuilder.methodOn(controller).run(func))
    }

    infix fun WebFluxLinkBuilder.WebFluxBuilder.withRel(rel: String): Mono<Link> {
        // The builder's own withRel takes precedence here, so the link is registered explicitly
        return withRel(LinkRelation.of(rel)).toMono().also { links.add(it) }
    }

    /**
     * Inside the body, withRel(rel) resolves to the builder's own member rather than this
     * extension, which avoids recursion.
     */
    infix fun WebFluxLinkBuilder.WebFluxBuilder.withRel(rel: LinkRelation): Mono<Link> {
        return withRel(rel).toMono().also { links.add(it) }
    }

    /**
     * concat subscribes to the Monos one after another, so links keep their registration order.
     * Nothing is resolved until the returned Mono is subscribed to.
     */
    fun build(): Mono<R> = Flux.concat(links)
            .collectList()
            .map { resource.add(it) }
}

inline fun <reified C> linkTo(func: C.() -> Unit): WebFluxLinkBuilder.WebFluxBuilder =
    WebFluxLinkBuilder.methodOn(C::class.java).also(func).run(WebFluxLinkBuilder::linkTo)

/**
 * These top-level extensions do not register the link in any DSL. Inside a DSL scope, the member
 * extensions take precedence.
 */
infix fun WebFluxLinkBuilder.WebFluxBuilder.withRel(rel: LinkRelation): Mono<Link> = withRel(rel).toMono()
infix fun WebFluxLinkBuilder.WebFluxBuilder.withRel(rel: String): Mono<Link> = withRel(rel).toMono()

/**
 * awaitSingle throws if the Mono completes empty.
 */
suspend fun WebFluxLinkBuilder.WebFluxBuilder.awaitRel(rel: LinkRelation): Link = withRel(rel).toMono().awaitSingle()
suspend fun WebFluxLinkBuilder.WebFluxBuilder.awaitRel(rel: String): Link = withRel(rel).toMono().awaitSingle()

// Only Flux and Mono publishers are supported; any other publisher yields an error signal.
fun <R : RepresentationModel<R>> Mono<R>.add(links: (R) -> Publisher<Link>): Mono<R> =
    this.flatMap { model ->
        val linksToAdd = links(model)
        // A Flux is collected into a list so that all of its links are added in a single call.
        if (linksToAdd is Flux) linksToAdd.collectList().map { model.add(it) }
        else if (linksToAdd is Mono) linksToAdd.map { model.add(it) }
        else Mono.error(IllegalStateException("Unsupported Publisher $linksToAdd"))
    }

/**
 * The block runs immediately with the resource as its argument. Link resolution is deferred to the
 * Mono that build returns.
 */
fun <C, R : RepresentationModel<R>> R.add(controller: Class<C>, links: WebFluxLinkBuilderDsl<C, R>.(R) -> Unit): Mono<R> =
    WebFluxLinkBuilderDsl(controller, this).apply { links(this@add) }.build()

fun <C : Any, R : RepresentationModel<R>> R.add(controller: KClass<C>, links: WebFluxLinkBuilderDsl<C, R>.(R) -> Unit): Mono<R> =
    add(controller.java, links)
